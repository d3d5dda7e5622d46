/*
 * Holds one page of news items together with a total count and an unread count.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class NewsListContentResult implements Serializable{

    /**
     * totalSize is stored as given and is not taken from orderBeanLists.size(), so the two may
     * differ.
     */
    private int totalSize;
    private int nReadCount;

    /**
     * Null until set; the getter returns this same list rather than a copy.
     */
    private List<NewsListContentInfo> orderBeanLists;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getnReadCount() {
        return nReadCount;
    }

    public void setnReadCount(int nReadCount) {
        this.nReadCount = nReadCount;
    }

    public List<NewsListContentInfo> getOrderBeanLists() {
        return orderBeanLists;
    }

    public void setOrderBeanLists(List<NewsListContentInfo> orderBeanLists) {
        this.orderBeanLists = orderBeanLists;
    }
}
