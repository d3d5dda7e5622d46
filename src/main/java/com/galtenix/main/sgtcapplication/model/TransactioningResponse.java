/*
 * Describes one object under trade as a single flat serializable record: identifiers, buy or sell
 * direction, product details, quantity, storage and delivery text, prices, timing and status. Each
 * property is a private field with a getter and setter that store and return the value unchanged,
 * with no validation and no derived values. Some prices are float while others are String, so
 * callers mix numeric and text handling when they compare them.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class TransactioningResponse  implements Serializable {
    private String underwayId; //标的流水号ID
    private String   objectNum;   //报价方报价编号
    private String objectCode;  //标的代码
    private String activityNum; //活动编号
    private String delegateOrientation;//买卖方向
    private String varietyName;//品种名称
    private String levelName;//   等级制备
    private String annualOutlet;//    年份产地
    /**
     * Stored as float, which keeps about seven significant digits, so a value such as 1234567.8 is
     * held as 1234567.75.
     */
    private float  amount;//数量
    private String storagePlace;//存储地点
    private String packageContent;//包装内容
    private String deliveryContent;//交割内容
    /**
     * A float like amount, while the deal, second and new prices below are strings; comparing this
     * threshold with them needs an explicit parse of the string side.
     */
    private float     thresholdPrice;//阈值价格
    private String   objectStatus;//标的状态
    private String clientName;     //客户名称
    /**
     * Kept as text, so formatting and any empty or non-numeric content pass through untouched.
     */
    private String myDealPrice;//客户成交价格
    /**
     * No range or ordering against newPrice is enforced here; both are free text.
     */
    private String secondPrice;
    private String newPrice;
    /**
     * Whole minutes only, so partial minutes cannot be represented; converting to milliseconds
     * means multiplying by 60000, so 5 gives 300000.
     */
    private int   timeinutes;//交易时间 单位是  分
    /**
     * Float cannot hold 0.1 exactly, so summing a 0.1 step ten times gives 1.0000001 rather than
     * exactly 1.0.
     */
    private float priceStep;//加价弧度
    /**
     * Separate from objectStatus; nothing in this class ties the two together or keeps them
     * consistent.
     */
    private String status;
    private String grainDepot;

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getSecondPrice() {
        return secondPrice;
    }

    public void setSecondPrice(String secondPrice) {
        this.secondPrice = secondPrice;
    }

    /**
     * Returns 0 when never set, because int fields default to zero.
     */
    public int getTimeinutes() {
        return timeinutes;
    }

    public void setTimeinutes(int timeinutes) {
        this.timeinutes = timeinutes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnderwayId() {
        return underwayId;
    }

    public void setUnderwayId(String underwayId) {
        this.underwayId = underwayId;
    }

    public String getObjectNum() {
        return objectNum;
    }

    public void setObjectNum(String objectNum) {
        this.objectNum = objectNum;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }

    public String getDelegateOrientation() {
        return delegateOrientation;
    }

    public void setDelegateOrientation(String delegateOrientation) {
        this.delegateOrientation = delegateOrientation;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getAnnualOutlet() {
        return annualOutlet;
    }

    public void setAnnualOutlet(String annualOutlet) {
        this.annualOutlet = annualOutlet;
    }

    /**
     * Returns 0.0 when never set, since float fields default to zero, so an unset amount looks the
     * same as a real zero quantity.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getStoragePlace() {
        return storagePlace;
    }

    public void setStoragePlace(String storagePlace) {
        this.storagePlace = storagePlace;
    }

    public String getPackageContent() {
        return packageContent;
    }

    public void setPackageContent(String packageContent) {
        this.packageContent = packageContent;
    }

    public String getDeliveryContent() {
        return deliveryContent;
    }

    public void setDeliveryContent(String deliveryContent) {
        this.deliveryContent = deliveryContent;
    }

    public float getThresholdPrice() {
        return thresholdPrice;
    }

    public void setThresholdPrice(float thresholdPrice) {
        this.thresholdPrice = thresholdPrice;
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

    public String getMyDealPrice() {
        return myDealPrice;
    }

    public void setMyDealPrice(String myDealPrice) {
        this.myDealPrice = myDealPrice;
    }

    public String getGrainDepot() {
        return grainDepot;
    }

    public void setGrainDepot(String grainDepot) {
        this.grainDepot = grainDepot;
    }

    /**
     * Also returns 0.0 when unset, which cannot be told apart from a deliberate zero step.
     */
    public float getPriceStep() {
        return priceStep;
    }

    public void setPriceStep(float priceStep) {
        this.priceStep = priceStep;
    }
}
