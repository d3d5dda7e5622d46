/*
 * Holds one trading rule: its code, price step, bidding length, a set of fees, deposits and
 * discounts, penalty and freeze rules, node length, and the base-price overflow rule. It is a
 * plain Serializable bean. Its getters and setters only read and write their own field, and
 * nothing is computed or checked here.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class RuleInfo implements Serializable{
    private String ruleCode;//    规则代码
    /**
     * Amounts are floats, so a fractional step such as 0.5 is kept, unlike the int priceStep of
     * JsJumpToUnderlyingListControllerResponse. Each float field reads 0.0 until set.
     */
    private float priceStep;//    加价幅度
    private float biddingLength;//    竞价时长
    private float entrustingFee;//    委托费
    private float consigneeFee;//    履约保证金/受让费
    /**
     * fullDeposit and qualifiesDeposit are separate amounts, and each has its own discount field
     * further down.
     */
    private float fullDeposit;//    全额保证金
    private float qualifiesDeposit;//    合资格保证金
    /**
     * Discount fields are stored apart from the fees and deposits they apply to; no discounted
     * amount is worked out here.
     */
    private float discountsFee;//    委托费/受让费折扣
    private float bidTargetsnum;//    竞买标的数量
    /**
     * depositOver, depositMode, basepriceOvert, depositFlag and ruleCode are text and read null
     * until set.
     */
    private String depositOver;//    违约处罚规则    1-按保证金处罚
    private float feeFreeze;//    委托费/受让费及周转费冻结规则    0-全额 1-成交全额返回,见成交不计费
    private float cashDeposit;//    货款保证金
    private String depositMode;//    保证金处置模式
    /**
     * The total is stored as given; the class does not add up the deposit fields to produce it.
     */
    private float qualifiesTotal;//    资格保证金合计
    private float nodeTimeLength;//    节点时长 1- 50分钟之前 2-大于等于50分钟 3-带有参数的，如（5,85）
    private float prepayFee;//    预付委托费
    private float discountsFull;//    全额保证金折扣
    private float discountsQualifies;//    资格保证金折扣
    private String basepriceOvert;//    基准价溢出规则
    /**
     * Held as text like depositMode, with no set of values fixed by this class.
     */
    private String depositFlag;

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public float getPriceStep() {
        return priceStep;
    }

    public void setPriceStep(float priceStep) {
        this.priceStep = priceStep;
    }

    public float getBiddingLength() {
        return biddingLength;
    }

    public void setBiddingLength(float biddingLength) {
        this.biddingLength = biddingLength;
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

    /**
     * The accessors follow a different order from the fields, but each still pairs with its field
     * by name.
     */
    public float getBidTargetsnum() {
        return bidTargetsnum;
    }

    public void setBidTargetsnum(float bidTargetsnum) {
        this.bidTargetsnum = bidTargetsnum;
    }

    public float getDiscountsFee() {
        return discountsFee;
    }

    public void setDiscountsFee(float discountsFee) {
        this.discountsFee = discountsFee;
    }

    public float getQualifiesDeposit() {
        return qualifiesDeposit;
    }

    public void setQualifiesDeposit(float qualifiesDeposit) {
        this.qualifiesDeposit = qualifiesDeposit;
    }

    public float getFullDeposit() {
        return fullDeposit;
    }

    public void setFullDeposit(float fullDeposit) {
        this.fullDeposit = fullDeposit;
    }

    public float getPrepayFee() {
        return prepayFee;
    }

    public void setPrepayFee(float prepayFee) {
        this.prepayFee = prepayFee;
    }

    public float getDiscountsFull() {
        return discountsFull;
    }

    public void setDiscountsFull(float discountsFull) {
        this.discountsFull = discountsFull;
    }

    public float getDiscountsQualifies() {
        return discountsQualifies;
    }

    public void setDiscountsQualifies(float discountsQualifies) {
        this.discountsQualifies = discountsQualifies;
    }

    public String getDepositOver() {
        return depositOver;
    }

    public void setDepositOver(String depositOver) {
        this.depositOver = depositOver;
    }

    public float getFeeFreeze() {
        return feeFreeze;
    }

    public void setFeeFreeze(float feeFreeze) {
        this.feeFreeze = feeFreeze;
    }

    public float getCashDeposit() {
        return cashDeposit;
    }

    public void setCashDeposit(float cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public String getDepositMode() {
        return depositMode;
    }

    public void setDepositMode(String depositMode) {
        this.depositMode = depositMode;
    }

    public float getQualifiesTotal() {
        return qualifiesTotal;
    }

    public void setQualifiesTotal(float qualifiesTotal) {
        this.qualifiesTotal = qualifiesTotal;
    }

    public float getNodeTimeLength() {
        return nodeTimeLength;
    }

    public void setNodeTimeLength(float nodeTimeLength) {
        this.nodeTimeLength = nodeTimeLength;
    }

    public String getBasepriceOvert() {
        return basepriceOvert;
    }

    public void setBasepriceOvert(String basepriceOvert) {
        this.basepriceOvert = basepriceOvert;
    }

    public String getDepositFlag() {
        return depositFlag;
    }

    public void setDepositFlag(String depositFlag) {
        this.depositFlag = depositFlag;
    }
}
