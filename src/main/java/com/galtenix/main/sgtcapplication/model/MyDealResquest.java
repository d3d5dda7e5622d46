/*
 * Adds a customer id, user code, user token and activity number to the fields inherited from
 * PubilRparameterInfo, and each accessor stores or returns its value as given.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** My deals query for one activity. */
public class MyDealResquest extends PubilRparameterInfo implements Serializable {

    private String custId;
    private String userCode;
    /**
     * The token is an ordinary String field, and this class checks neither its form nor whether it
     * is null.
     */
    private String userToken;
    /**
     * This is a single String, so one instance names one activity.
     */
    private String activityNum;

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }
}
