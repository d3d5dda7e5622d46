/*
 * Carries a pushed notice: its link, id and title. The id is an int that reads 0 until set, while
 * the link and title read null, and no setter checks its input.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class NewsPushInfo implements Serializable{
    //sUrl    url
    //iArticleId    通知id
    //sTitle    通知名称

    private String sUrl;
    private int iArticleId;
    private String sTitle;

    public String getsUrl() {
        return sUrl;
    }

    public void setsUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    public int getiArticleId() {
        return iArticleId;
    }

    public void setiArticleId(int iArticleId) {
        this.iArticleId = iArticleId;
    }

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }
}
