/*
 * Serializable login request made of five strings: channel code, login id, password, code and
 * uuid. The class does no encryption or checking, so callers set loginId and password in their
 * final form; every field is null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Member login with encrypted login id and password. */
public class MemberLoginResquest implements Serializable {

    private String channelCode;
    private String loginId;
    private String password;
    /**
     * code and uuid are plain strings stored as given; nothing here ties one to the other.
     */
    private String code;
    private String uuid;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
