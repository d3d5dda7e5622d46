/*
 * Carries only channel code, customer code and login account, the same trio that begins
 * UpdateAppRequest, UpdateH5Request and the tag requests.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * Each accessor stores or returns the string unchanged; blank or null values are not rejected
 * here.
 */
public class UserRegisterTagRequest   implements Serializable {
    private String channelCode;

    private String custCode;

    private String   loginAccount;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }
}
