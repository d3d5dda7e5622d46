/*
 * Holds seven Strings of the member's profile (name, sex, mobile, company, email, address and area
 * id) with getters and setters that store and return them unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** The member's personal information shown on the settings screen. */
public class PersonalInfomationInfo implements Serializable {

    private String sRealName;
    private String sSex;
    /**
     * The mobile is called realMobile here, while UpdatePersonalInformationRequest holds it as
     * sMobile, so copying between the two must map this field by hand.
     */
    private String realMobile;
    private String companyName;
    private String sEmail;
    private String sAddress;
    private String sareaId;

    /**
     * The getter names keep the lower-case s, as in getsRealName, but the one for sareaId is
     * getSareaId.
     */
    public String getsRealName() {
        return sRealName;
    }

    public void setsRealName(String sRealName) {
        this.sRealName = sRealName;
    }

    public String getsSex() {
        return sSex;
    }

    public void setsSex(String sSex) {
        this.sSex = sSex;
    }

    public String getRealMobile() {
        return realMobile;
    }

    public void setRealMobile(String realMobile) {
        this.realMobile = realMobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getsEmail() {
        return sEmail;
    }

    public void setsEmail(String sEmail) {
        this.sEmail = sEmail;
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
}
