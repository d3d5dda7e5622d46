/*
 * Carries the query for a news list page: status, page size and number, title text, creation date,
 * type and column id. The sample in the comment shows how the values look. The bean itself does no
 * checking, so zero or negative page values pass through unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/**
 * requestParams json variable
 */

public class NewsListH5ResponseParams implements Serializable {
    /**
     * sStatus : 1
     * pageSize : 5
     * sTitle : 市
     * dCreateDate : 2016-09-02
     * type : 8
     * pageNo : 1
     * iColumnId : 192
     */
    private String sStatus;
    /**
     * pageSize and pageNo are ints that read 0 until set, unlike the String fields here, which
     * read null.
     */
    private int pageSize;
    private String sTitle;
    /**
     * The date is text in the sample's year-month-day form and is not parsed here.
     */
    private String dCreateDate;
    private String type;
    private int pageNo;
    private int iColumnId;

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getsTitle() {
        return sTitle;
    }

    public void setsTitle(String sTitle) {
        this.sTitle = sTitle;
    }

    public String getdCreateDate() {
        return dCreateDate;
    }

    public void setdCreateDate(String dCreateDate) {
        this.dCreateDate = dCreateDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getiColumnId() {
        return iColumnId;
    }

    public void setiColumnId(int iColumnId) {
        this.iColumnId = iColumnId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
