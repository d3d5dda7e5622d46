/*
 * Carries one bid on top of the fields inherited from TransactionPublicInfo. It holds the object
 * and activity numbers, the amount and bidding price, and the signature data with its certificate.
 * Each value is only stored and returned; nothing is computed or validated here.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * 挂牌竞价 request
 */

public class BidPriceRequest extends TransactionPublicInfo implements Serializable{

    private String objectNum;
    private String activityNum;
    /**
     * amount and biddingPrice are floats, so a price such as 0.1 is held as the nearest float, not
     * exactly.
     */
    private float amount;
    private float biddingPrice;

    /**
     * 签名信息
     */
    private String signData;
    /**
     * 证书信息
     */
    private String signCert;

    public String getObjectNum() {
        return objectNum;
    }

    public void setObjectNum(String objectNum) {
        this.objectNum = objectNum;
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getBiddingPrice() {
        return biddingPrice;
    }

    public void setBiddingPrice(float biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
