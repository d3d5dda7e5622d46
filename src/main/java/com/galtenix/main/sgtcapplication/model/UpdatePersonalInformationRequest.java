/*
 * Adds seven profile Strings (name, mobile, company, sex, address, area id and email) to the
 * PubilRparameterInfo fields; this is the same profile PersonalInfomationInfo holds.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Personal information update. */
public class UpdatePersonalInformationRequest extends PubilRparameterInfo implements Serializable {

    /**
     * Nothing here is required, and any field that is never set stays null.
     */
    private String sRealName;
    /**
     * This is named sMobile here but realMobile in PersonalInfomationInfo, so copying a profile
     * from one to the other must map this field by hand.
     */
    private String sMobile;
    private String companyName;
    private String sSex;
    private String sAddress;
    private String sareaId;
    private String sEmail;

    /**
     * The s-prefixed accessors keep the lower-case s, as in getsRealName, while the ones for
     * sareaId are getSareaId and setSareaId.
     */
    public String getsRealName() {
        return sRealName;
    }

    public void setsRealName(String sRealName) {
        this.sRealName = sRealName;
    }

    public String getsMobile() {
        return sMobile;
    }

    public void setsMobile(String sMobile) {
        this.sMobile = sMobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getsSex() {
        return sSex;
    }

    public void setsSex(String sSex) {
        this.sSex = sSex;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getSareaId() {
        return sareaId;
    }

    public void setSareaId(String sareaId) {
        this.sareaId = sareaId;
    }

    public String getsEmail() {
        return sEmail;
    }

    public void setsEmail(String sEmail) {
        this.sEmail = sEmail;
    }
}
