/*
 * Carries the request identity (channel, customer code and login account) plus the current apk and
 * system version numbers as ints.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * Has no serialVersionUID, so changing its fields changes the computed one and older serialized
 * copies no longer read back.
 */
public class UpdateAppRequest  implements Serializable {
    private String channelCode;

    private String custCode;

    private String   loginAccount;

    /**
     * 当前apk版本号
     */
    private int   apkCurrent;
    /**
     * 当前系统版本号
     */
    private int         sysCurrent;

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

    /**
     * Returns 0 if never set, since int fields default to zero, so a zero version is
     * indistinguishable from an unset one.
     */
    public int getApkCurrent() {
        return apkCurrent;
    }

    public void setApkCurrent(int apkCurrent) {
        this.apkCurrent = apkCurrent;
    }

    public int getSysCurrent() {
        return sysCurrent;
    }

    public void setSysCurrent(int sysCurrent) {
        this.sysCurrent = sysCurrent;
    }
}
