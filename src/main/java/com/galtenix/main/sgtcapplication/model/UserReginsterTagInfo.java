/*
 * Holds one tag link (int tag id, int user id and tag name), matching TagInfo without its status
 * field.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class UserReginsterTagInfo   implements Serializable {
    /**
     * Defaults to 0 when unset, which cannot be told apart from a real id of zero.
     */
    private int   iTagId;

    private int    iUserId;

    private String sTagName;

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
