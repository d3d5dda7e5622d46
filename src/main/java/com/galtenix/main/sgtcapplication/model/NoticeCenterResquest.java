/*
 * Adds a page number, page size, column id and type to the PubilRparameterInfo fields for a notice
 * list query; these are the same four fields NewsNotReadRequest carries.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Notice list query. */
public class NoticeCenterResquest extends PubilRparameterInfo implements Serializable {

    /**
     * Unset ints read back as 0, and no range is checked, so a page size of 0 or below is kept as
     * given.
     */
    private int pageNo;
    private int pageSize;
    private int iColumnId;
    private String type;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getiColumnId() {
        return iColumnId;
    }

    public void setiColumnId(int iColumnId) {
        this.iColumnId = iColumnId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
