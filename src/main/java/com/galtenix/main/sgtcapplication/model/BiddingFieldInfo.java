/*
 * Describes one bidding session for display: its number, name, day, time, status, customer name
 * and collect flag. It also holds the entrustment types and variety names the session covers. All
 * values are text or lists of text, held as received, with a plain getter and setter for each.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class BiddingFieldInfo implements Serializable {

    private String activityNum;
    /**
     * Day and time are separate strings that are never parsed, so their format is whatever the
     * sender used.
     */
    private String activityDay;
    private String activityTime;
    /**
     * These two are lists here, while FieldListResquest filters on a single string of the same
     * name. A session may cover several of each, and a null or empty list passes through
     * unchanged.
     */
    private List<String> entrustmentType;
    private List<String> varietyName;
    private String cusname;
    private String activityStatus;

    /**
     * 收藏标识
     */
    private String collectFlag;

    private String activityName;

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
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

    public List<String> getEntrustmentType() {
        return entrustmentType;
    }

    public void setEntrustmentType(List<String> entrustmentType) {
        this.entrustmentType = entrustmentType;
    }

    public List<String> getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(List<String> varietyName) {
        this.varietyName = varietyName;
    }

    public String getCusname() {
        return cusname;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(String collectFlag) {
        this.collectFlag = collectFlag;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
