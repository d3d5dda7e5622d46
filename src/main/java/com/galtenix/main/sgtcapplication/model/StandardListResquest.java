/*
 * Adds an activity number and paging to the PubilRparameterInfo fields for a listed objects query.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Listed objects query for one activity. */
public class StandardListResquest extends PubilRparameterInfo implements Serializable {

    private String activityNum;
    /**
     * Both paging ints default to 0 when unset, and no range check is made here.
     */
    private int pageNo;
    private int pageSize;

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
