/*
 * Wraps the list of a user's completed deals.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class MyDealListInfo implements Serializable{
    private List<MyDealInfo> clinchDealList;

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object; it
     * is null until set.
     */
    public List<MyDealInfo> getClinchDealList() {
        return clinchDealList;
    }

    public void setClinchDealList(List<MyDealInfo> clinchDealList) {
        this.clinchDealList = clinchDealList;
    }
}
