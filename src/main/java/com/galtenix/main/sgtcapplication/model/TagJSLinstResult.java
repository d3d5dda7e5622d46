/*
 * Pairs a tag id with its name, both as strings, whereas TagInfo holds the id as an int, so moving
 * an id between the two needs an explicit conversion.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class TagJSLinstResult implements Serializable{
    private String iTagId;
    private String sTagName;

    public String getiTagId() {
        return iTagId;
    }

    public void setiTagId(String iTagId) {
        this.iTagId = iTagId;
    }

    public String getsTagName() {
        return sTagName;
    }

    public void setsTagName(String sTagName) {
        this.sTagName = sTagName;
    }
}
