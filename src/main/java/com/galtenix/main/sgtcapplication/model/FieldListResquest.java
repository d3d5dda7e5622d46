/*
 * Holds the filters and paging for a list request, on top of the fields inherited from
 * TransactionPublicInfo. Its filter names mirror the fields of BiddingFieldInfo. The filters are
 * strings for status, entrustment type, variety, name keyword, day, time, status type and collect
 * flag, plus the user code. All are stored as set, and none is checked here.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class FieldListResquest extends TransactionPublicInfo implements Serializable {

    private String activityStatus;
    /**
     * Single strings here, while BiddingFieldInfo holds lists under the same names.
     */
    private String entrustmentType;
    private String varietyName;
    private String  userNameKey;
    /**
     * pageNo and pageSize are ints that default to 0 when never set. No range is enforced, so
     * negative values pass through.
     */
    private int  pageNo;

    private int  pageSize;
    private String usercode;

    private String activityDay;

    private String activityTime;

    /**
     * Set independently of activityStatus; the two are never compared here.
     */
    private String statusType;

    private String collectFlag;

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

    public String getUserNameKey() {
        return userNameKey;
    }

    public void setUserNameKey(String userNameKey) {
        this.userNameKey = userNameKey;
    }



    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getEntrustmentType() {
        return entrustmentType;
    }

    public void setEntrustmentType(String entrustmentType) {
        this.entrustmentType = entrustmentType;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getActivityDay() {
        return activityDay;
    }

    public void setActivityDay(String activityDay) {
        this.activityDay = activityDay;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }
}
