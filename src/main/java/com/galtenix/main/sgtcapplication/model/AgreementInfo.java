/*
 * Holds the contract and fee data for one entrustment detail, and is nested inside
 * FreezeDepositInfo. Each field is private with its own getter and setter. Money amounts and
 * objectNumber are floats. Identifiers, names, entrustmentType and tradeFeeFreeze are strings,
 * stored exactly as set and never parsed here.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * 委托明明细 合同信息
 */

public class AgreementInfo implements Serializable {

    private String entrustmentType;
    /**
     * 对象创建时间
     */
    private String objectCreate;
    /**
     * 对象编号
     */
    private float objectNumber;
    /**
     * 委托费用
     */
    private float entrustingFee;
    /**
     * 受托服务费
     */
    private float consigneeFee;
    /**
     * 保证金
     */
    private float cashDeposit;

    private String varietyName;

    /**
     * Like the other amounts, this is a float with about seven significant digits: setting
     * 1234567.89 stores 1234567.875, which prints as 1234567.9.
     */
    private float tradeFee;

    /**
     * Stored apart from tradeFee; nothing in this class applies the discount to the fee.
     */
    private float tradeFeeDiscount;

    private float entrustingFeeFreeze;

    /**
     * Set separately from entrustingFeeFreeze, and the two are never compared or merged here.
     */
    private float customEntrustingFeeFreeze;

    /**
     * Stored apart from revokingIndemnityDiscount below; this class never combines an amount with
     * its discount.
     */
    private float revokingIndemnity;

    private float revokingIndemnityDiscount;

    private String activityNum;

    private String agreementId;

    private String agreementCode;

    /**
     * A String, unlike the float fee fields around it, so a caller that needs the amount must
     * parse it and handle text that is not a number.
     */
    private String tradeFeeFreeze;

    private String agreementName;

    private String agreementTitle;

    /**
     * Only held and returned as set; no signing or checking happens in this class.
     */
    private String signature;





    public String getEntrustmentType() {
        return entrustmentType;
    }

    public void setEntrustmentType(String entrustmentType) {
        this.entrustmentType = entrustmentType;
    }

    public String getObjectCreate() {
        return objectCreate;
    }

    public void setObjectCreate(String objectCreate) {
        this.objectCreate = objectCreate;
    }

    /**
     * Returns a float, so large whole numbers are not exact: above 16777216 not every integer
     * fits, and 16777217 reads back as 16777216.
     */
    public float getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(float objectNumber) {
        this.objectNumber = objectNumber;
    }

    public float getEntrustingFee() {
        return entrustingFee;
    }

    public void setEntrustingFee(float entrustingFee) {
        this.entrustingFee = entrustingFee;
    }

    public float getConsigneeFee() {
        return consigneeFee;
    }

    public void setConsigneeFee(float consigneeFee) {
        this.consigneeFee = consigneeFee;
    }

    public float getCashDeposit() {
        return cashDeposit;
    }

    public void setCashDeposit(float cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }

    public float getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(float tradeFee) {
        this.tradeFee = tradeFee;
    }

    public float getTradeFeeDiscount() {
        return tradeFeeDiscount;
    }

    public void setTradeFeeDiscount(float tradeFeeDiscount) {
        this.tradeFeeDiscount = tradeFeeDiscount;
    }

    public float getEntrustingFeeFreeze() {
        return entrustingFeeFreeze;
    }

    public void setEntrustingFeeFreeze(float entrustingFeeFreeze) {
        this.entrustingFeeFreeze = entrustingFeeFreeze;
    }

    public float getCustomEntrustingFeeFreeze() {
        return customEntrustingFeeFreeze;
    }

    public void setCustomEntrustingFeeFreeze(float customEntrustingFeeFreeze) {
        this.customEntrustingFeeFreeze = customEntrustingFeeFreeze;
    }

    public float getRevokingIndemnity() {
        return revokingIndemnity;
    }

    public void setRevokingIndemnity(float revokingIndemnity) {
        this.revokingIndemnity = revokingIndemnity;
    }

    public float getRevokingIndemnityDiscount() {
        return revokingIndemnityDiscount;
    }

    public void setRevokingIndemnityDiscount(float revokingIndemnityDiscount) {
        this.revokingIndemnityDiscount = revokingIndemnityDiscount;
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(String agreementId) {
        this.agreementId = agreementId;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
    }

    public String getAgreementName() {
        return agreementName;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    public String getAgreementTitle() {
        return agreementTitle;
    }

    public void setAgreementTitle(String agreementTitle) {
        this.agreementTitle = agreementTitle;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTradeFeeFreeze() {
        return tradeFeeFreeze;
    }

    public void setTradeFeeFreeze(String tradeFeeFreeze) {
        this.tradeFeeFreeze = tradeFeeFreeze;
    }
}
