/*
 * Carries channel, customer and login identity plus one tag's id, owner id and name, all as
 * strings.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class UserNotReadTagRequest  implements Serializable {
    private String channelCode;

    private String custCode;

    private String   loginAccount;

    /**
     * A String here, while TagInfo and UserReginsterTagInfo hold the same ids as ints; filling
     * this from them needs String.valueOf, and an unset int there becomes "0".
     */
    private String     iTagId;

    /**
     * Null until set, unlike the int form, which defaults to 0.
     */
    private String    iUserId;

    private String    sTagName;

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

    public String getiTagId() {
        return iTagId;
    }

    public void setiTagId(String iTagId) {
        this.iTagId = iTagId;
    }

    public String getiUserId() {
        return iUserId;
    }

    public void setiUserId(String iUserId) {
        this.iUserId = iUserId;
    }

    public String getsTagName() {
        return sTagName;
    }

    public void setsTagName(String sTagName) {
        this.sTagName = sTagName;
    }
}
