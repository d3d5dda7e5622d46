/*
 * Carries one tag record linking a tag id and its name to a user id, as a plain Serializable bean.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class LoginChoseListResult implements Serializable{
    private int iTagId;//    标签id
    private int iUserId;//    用户id
    private String sTagName;//    标签

    /**
     * Accessor names keep the field's lowercase prefix letter, as in getiTagId, so anything that
     * matches properties by name must use that spelling.
     */
    public int getiTagId() {
        return iTagId;
    }

    public void setiTagId(int iTagId) {
        this.iTagId = iTagId;
    }

    public int getiUserId() {
        return iUserId;
    }

    public void setiUserId(int iUserId) {
        this.iUserId = iUserId;
    }

    public String getsTagName() {
        return sTagName;
    }

    public void setsTagName(String sTagName) {
        this.sTagName = sTagName;
    }
}
