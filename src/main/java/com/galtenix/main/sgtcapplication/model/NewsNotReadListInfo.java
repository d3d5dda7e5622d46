/*
 * Describes one unread item with the same first eight fields as NewsListContentInfo but without
 * read state, dates or counts. It is a separate plain bean, so neither type can be passed in place
 * of the other, even though the shared fields match.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class NewsNotReadListInfo implements Serializable{
    //iArticleid    标的物ID
    //iColumnId    columnId
    //sTitle    标题
    //sShortDesc    短描述
    //sCentent    内容
    //sURL    url
    //sThumbnail    power_messages_64*64.png（系统标准内容）
    //sAuthor    作者

    private int iArticleid;
    private int iColumnId;
    private String sTitle;
    private String sShortDesc;
    private String sCentent;
    private String sURL;
    private String sThumbnail;
    private String sAuthor;

    /**
     * Each getter and setter only reads or writes its own field, with no trimming or checks.
     */
    public int getiArticleid() {
        return iArticleid;
    }

    public void setiArticleid(int iArticleid) {
        this.iArticleid = iArticleid;
    }

    public int getiColumnId() {
        return iColumnId;
    }

    public void setiColumnId(int iColumnId) {
        this.iColumnId = iColumnId;
    }

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getsShortDesc() {
        return sShortDesc;
    }

    public void setsShortDesc(String sShortDesc) {
        this.sShortDesc = sShortDesc;
    }

    public String getsCentent() {
        return sCentent;
    }

    public void setsCentent(String sCentent) {
        this.sCentent = sCentent;
    }

    public String getsThumbnail() {
        return sThumbnail;
    }

    public void setsThumbnail(String sThumbnail) {
        this.sThumbnail = sThumbnail;
    }

    public String getsURL() {
        return sURL;
    }

    public void setsURL(String sURL) {
        this.sURL = sURL;
    }

    public String getsAuthor() {
        return sAuthor;
    }

    public void setsAuthor(String sAuthor) {
        this.sAuthor = sAuthor;
    }
}
