/*
 * Holds the fields of a jump to an underlying-item list page: the session, its day and time, where
 * to jump and in which form, and the price step and bidding modes. It is a plain Serializable bean
 * with no logic of its own.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * 实物列表详情页
 */
public class JsJumpToUnderlyingListControllerResponse implements Serializable {
    private String activityNum;//    场次级别，钻石一场:101 钻石二场:102 钻石三场:103...
    private String activityDay;//    场次日期
    private String activityTime;//    活动时间
    /**
     * type and targetType are Strings, so a code such as 2 must be compared as the text "2", not
     * as an int.
     */
    private String type;//    跳转类型 （ 1-App自带列表 2-H5实物列表 3-交割资源列表 4-交割资源首页 6-金融产品列表）
    private String targetType;//    跳转目标（1-H5 2-App ）
    private String page;//    页面详情（1-公告详情页 12-实物列表工具栏 ）
    /**
     * Being an int, this field cannot be empty; when no value is set it reads 0, so a 0 here
     * stands for the empty case the note describes.
     */
    private int priceStep;//    加价幅度：交易类型-摇号交易，此项空，交易类型-竞价交易时，此项非空
    /**
     * When both modes apply the value is the text "1,2", so a check for mode 1 must look inside
     * the list rather than test equality with "1".
     */
    private String biddingMode;//    竞价方式: 1-集合竞价 2-连续竞价 两个都支持则输出：1,2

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getPriceStep() {
        return priceStep;
    }

    public void setPriceStep(int priceStep) {
        this.priceStep = priceStep;
    }

    public String getBiddingMode() {
        return biddingMode;
    }

    public void setBiddingMode(String biddingMode) {
        this.biddingMode = biddingMode;
    }
}
