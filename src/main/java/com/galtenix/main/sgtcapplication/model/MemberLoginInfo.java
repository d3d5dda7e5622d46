/*
 * Serializable bean of a logged-in member: account, session token, user and customer ids, mobile,
 * cert code, email, user type, user and business names, unit, a tag list and an article id. All
 * are plain properties, null until set, with no logic of their own. LoginResponse and
 * MemberLoginResponse both carry it as their result, so either reply gives the same view of the
 * member.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

/** The logged-in member; iArticleid is the article the H5 page asks for. */
public class MemberLoginInfo implements Serializable {

    private String loginAccount;
    /**
     * The token is kept as a plain string; this class neither refreshes nor clears it, so it stays
     * as given until another value is set.
     */
    private String sessionToken;
    private String userId;
    private String custId;
    private String mobile;
    private String certCode;
    private String email;
    private String userType;
    private String userName;
    private String busiName;
    private String unit;
    /**
     * The list is stored and returned as the same reference, so changing the returned list changes
     * this object's list.
     */
    private List<LoginChoseListResult> tagChoseList;
    /**
     * Kept as a string like the other ids, with no numeric check.
     */
    private String iArticleid;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCertCode() {
        return certCode;
    }

    public void setCertCode(String certCode) {
        this.certCode = certCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBusiName() {
        return busiName;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<LoginChoseListResult> getTagChoseList() {
        return tagChoseList;
    }

    public void setTagChoseList(List<LoginChoseListResult> tagChoseList) {
        this.tagChoseList = tagChoseList;
    }

    public String getiArticleid() {
        return iArticleid;
    }

    public void setiArticleid(String iArticleid) {
        this.iArticleid = iArticleid;
    }
}
