/*
 * Holds one province and lets it stand in for a city entry: getCityName returns name and getCityId
 * returns ProID. Code written against CityInterface can therefore list provinces without knowing
 * their type.
 */
package com.galtenix.main.sgtcapplication.model;

import com.galtenix.main.sgtcapplication.city.CityInterface;

public class ProvinceInfo implements CityInterface {

    /**
     * ProID : 1
     * name : 北京
     * ProSort : 1
     * ProRemark : 北京
     */
    private int ProID;
    private String name;
    private int ProSort;
    private String ProRemark;

    public int getProID() {
        return ProID;
    }

    /**
     * The parameter name differs in case from ProID, so the plain assignment sets the field
     * without this; the same holds for the other capitalised fields.
     */
    public void setProID(int proId) {
        ProID = proId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProSort() {
        return ProSort;
    }

    public void setProSort(int proSort) {
        ProSort = proSort;
    }

    public String getProRemark() {
        return ProRemark;
    }

    public void setProRemark(String proRemark) {
        ProRemark = proRemark;
    }

    @Override
    public String getCityName() {
        return name;
    }

    @Override
    public int getCityId() {
        return ProID;
    }
}
