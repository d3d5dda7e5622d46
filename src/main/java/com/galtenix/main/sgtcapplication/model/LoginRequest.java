/*
 * Gathers the parameters sent with a login call: channel, account, event number, verification
 * code, device model and a third-party union id. The bean does no checking of its own. Every field
 * starts null and each setter stores whatever it is given, including null, so required values must
 * be filled in before the object is sent.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * requestParams json variable
 */

public class LoginRequest implements Serializable {
    private String channelCode;//    渠道编号：H5  iphone  android
    private String loginAccount;//    手机号
    private String eventSeq;//    事件编号
    private String code;//    验证码
    private String equipmentType;//    设备型号
    /**
     * A single field holds this id, so one request carries at most one of the two kinds.
     */
    private String uuid;//    微信UNIONID" or QQ  UNIONID"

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

    public String getEventSeq() {
        return eventSeq;
    }

    public void setEventSeq(String eventSeq) {
        this.eventSeq = eventSeq;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
