/*
 * Serializable request of five strings: channel code, login user id, and the old, new and second
 * passwords. It does not compare newPassword with secPassword or check any value; each field is
 * stored as given and is null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Verification code request for a password change. */
public class ModifyPasswordGetCodeRequest implements Serializable {

    private String channelCode;
    private String loginUserId;
    /**
     * All three password fields are ordinary serializable state, so they travel with the object
     * whenever it is serialized.
     */
    private String oldPassword;
    private String newPassword;
    private String secPassword;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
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

    public String getSecPassword() {
        return secPassword;
    }

    public void setSecPassword(String secPassword) {
        this.secPassword = secPassword;
    }
}
