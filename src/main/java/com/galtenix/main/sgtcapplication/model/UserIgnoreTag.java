/*
 * Holds a tag id and name, the same shape as TagInfo without the customer id and status.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * The id is an int here but a String in TagJSLinstResult.
 */
public class UserIgnoreTag   implements Serializable {
    //标签ID
    private int iTagId;
    //标签名称
    private String sTagName;

    public int getiTagId() {
        return iTagId;
    }

    public void setiTagId(int iTagId) {
        this.iTagId = iTagId;
    }

    public String getsTagName() {
        return sTagName;
    }

    public void setsTagName(String sTagName) {
        this.sTagName = sTagName;
    }
}
