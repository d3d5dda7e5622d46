/*
 * Holds four Strings for one connection (activityCode, cusCode, userCode and channelCode), stored
 * and returned as given.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Query parameters of a trading socket connection. */
public class WsManagerInfo implements Serializable {

    /**
     * Values are kept raw, and this class applies no URL encoding.
     */
    private String activityCode;
    private String cusCode;
    private String userCode;
    /**
     * Each field is null until set, and nothing here joins the four into a query.
     */
    private String channelCode;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getCusCode() {
        return cusCode;
    }

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
