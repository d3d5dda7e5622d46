/*
 * Describes one completed deal for display: price, quantity, item codes and names, packing,
 * delivery place, warehouse, status, client, and the trading day and session. It is a plain
 * Serializable bean. Its getters and setters only read and write the matching field and do no
 * conversion or checking.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class MyDealInfo implements Serializable{
    //dealCost    成交价
    //dealNumbers    成交数量
    //objectCode    品种代码
    //levelName    品级
    //entrustmentType    交易类型
    //varietyName    品种名称
    //packageName    包装
    //deliveryName    交割地
    //storage    仓库
    //objectStatus    标的物状态    见附录“标的物状态”
    //clientName    客户名称
    //activityTime    交易节次
    //annualOutlet    年产
    // activityDay    交易日期

    private int dealCost;
    private int dealNumbers;
    /**
     * Every field from here on is text, including codes, status and the trading day, so nothing is
     * parsed or checked here and any comparison is on the raw strings.
     */
    private String objectCode;
    private String levelName;
    private String entrustmentType;
    private String varietyName;
    private String packageName;
    private String deliveryName;
    private String storage;
    /**
     * The status text is stored exactly as received; the meanings of its values are defined
     * outside this class.
     */
    private String objectStatus;
    private String clientName;
    /**
     * activityTime and activityDay are separate strings, so the full moment of a trade is known
     * only by reading both.
     */
    private String activityTime;
    private String annualOutlet;
    private String activityDay;
    public int getDealCost() {
        return dealCost;
    }

    public void setDealCost(int dealCost) {
        this.dealCost = dealCost;
    }

    public int getDealNumbers() {
        return dealNumbers;
    }

    public void setDealNumbers(int dealNumbers) {
        this.dealNumbers = dealNumbers;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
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

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getObjectStatus() {
        return objectStatus;
    }

    public void setObjectStatus(String objectStatus) {
        this.objectStatus = objectStatus;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getAnnualOutlet() {
        return annualOutlet;
    }

    public void setAnnualOutlet(String annualOutlet) {
        this.annualOutlet = annualOutlet;
    }

    public String getActivityDay() {
        return activityDay;
    }

    public void setActivityDay(String activityDay) {
        this.activityDay = activityDay;
    }
}
