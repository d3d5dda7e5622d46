/*
 * Holds just a tag's id and name, the form in which ChoiceSelectRequest sends tags in its chosen
 * and ignored lists.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class ChoiceSelect implements Serializable {

    private int iTagId;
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
