/*
 * Holds one tag record: numeric tag and customer ids plus name and status text, each read and
 * written through plain accessors.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the runtime computes one from the class
 * shape. Adding or renaming a field then breaks reading older serialized instances.
 */
public class TagInfo  implements Serializable {
    //标签ID
    private int iTagId;
    //客户ID
    private int iUserId;
    //标签名称
    private String sTagName;
    //标签状态
    private String sStatus;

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

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }
}
