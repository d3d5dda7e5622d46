/*
 * Adds a user code and a user id to the PubilRparameterInfo fields; both are Strings stored as
 * given and null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** The member's privileges query. */
public class PrivilegeRequest extends PubilRparameterInfo implements Serializable {

    private String userCode;
    private String userId;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
