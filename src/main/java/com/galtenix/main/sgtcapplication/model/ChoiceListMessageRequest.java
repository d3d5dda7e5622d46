/*
 * Serializable paging query for tags: page number, page size, a tag name and the session token, on
 * top of the fields inherited from PubilRparameterInfo. The strings are null and both ints are 0
 * until set, as no default page or size is given.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Tag list query. */
public class ChoiceListMessageRequest extends PubilRparameterInfo implements Serializable {

    private int pageNo;
    private int pageSize;
    private String sTagName;
    private String sessionToken;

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

    public String getsTagName() {
        return sTagName;
    }

    public void setsTagName(String sTagName) {
        this.sTagName = sTagName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
