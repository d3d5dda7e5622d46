/*
 * Carries the caller's channel, customer and login identity, the current system and apk versions,
 * and a list of UpdateH5InfoRequest entries, one per H5 resource with its name and version.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class UpdateH5Request  implements Serializable {
    private String channelCode;
    private String custCode;
    private String   loginAccount;
    /**
     * Int fields default to 0 when unset, so a zero version cannot be told apart from a missing
     * one.
     */
    private int  sysCurrent;
    private int  apkCurrent;
    /**
     * Held by reference: getH5Current returns the same list passed to setH5Current, so changes
     * made through either side show in both.
     */
    private List<UpdateH5InfoRequest> h5Current;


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

    public int getSysCurrent() {
        return sysCurrent;
    }

    public void setSysCurrent(int sysCurrent) {
        this.sysCurrent = sysCurrent;
    }

    public int getApkCurrent() {
        return apkCurrent;
    }

    public void setApkCurrent(int apkCurrent) {
        this.apkCurrent = apkCurrent;
    }

    public List<UpdateH5InfoRequest> getH5Current() {
        return h5Current;
    }

    public void setH5Current(List<UpdateH5InfoRequest> h5Current) {
        this.h5Current = h5Current;
    }
}
