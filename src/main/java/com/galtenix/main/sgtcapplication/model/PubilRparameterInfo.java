/*
 * Holds the common parameters of a request: channel, login account and member code.
 */
package com.galtenix.main.sgtcapplication.model;

import com.galtenix.main.sgtcapplication.util.Utils;

import java.io.Serializable;

public class PubilRparameterInfo implements Serializable{
    private String channelCode;//     String          渠道编号
    private String loginAccount;//    String          登陆账号
    private String custCode;//    String          会员代码

    /**
     * The channel and account are copied from Utils when the object is built, so a later change to
     * Utils.sLoginAccount does not reach an object that already exists. custCode stays null until
     * set.
     */
    public PubilRparameterInfo() {
        channelCode= Utils.ANDROID;
        loginAccount= Utils.sLoginAccount;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }
}
