/*
 * Serializable password change request: channel code, a verification code, login user id, old and
 * new passwords and a mobile number. Unlike ModifyPasswordGetCodeRequest it has a code and a
 * mobile but no second password. Fields are stored as given and are null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Password change. */
public class ModifyPasswordRequest implements Serializable {

    private String channelCode;
    /**
     * Stored as a string, so a code with leading zeros such as 0042 keeps them.
     */
    private String code;
    private String loginUserId;
    private String oldPassword;
    private String newPassword;
    private String mobile;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
