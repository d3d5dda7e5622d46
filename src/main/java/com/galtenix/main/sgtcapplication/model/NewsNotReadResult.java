/*
 * Collects the unread counts for each section together with a list of unread items.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class NewsNotReadResult implements Serializable {
    /**
     * totalSize and the four counts are stored separately and the class adds none of them up. So
     * totalSize need not equal their sum or the size of the list.
     */
    private int totalSize;
    private int traNReadCount;//    交易公告未读数
    private int dealNReadCount;//    成交公告未读数
    private int msgNReadCount;//    消息中心未读数
    /**
     * Holds the tag unread count, which reads 0 until set like the other counts.
     */
    private int tagNReadCount;
    private List<NewsNotReadListInfo> orderBeanLists;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getTraNReadCount() {
        return traNReadCount;
    }

    public void setTraNReadCount(int traNReadCount) {
        this.traNReadCount = traNReadCount;
    }

    public int getDealNReadCount() {
        return dealNReadCount;
    }

    public void setDealNReadCount(int dealNReadCount) {
        this.dealNReadCount = dealNReadCount;
    }

    public int getMsgNReadCount() {
        return msgNReadCount;
    }

    public void setMsgNReadCount(int msgNReadCount) {
        this.msgNReadCount = msgNReadCount;
    }

    public int getTagNReadCount() {
        return tagNReadCount;
    }

    public void setTagNReadCount(int tagNReadCount) {
        this.tagNReadCount = tagNReadCount;
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<NewsNotReadListInfo> getOrderBeanLists() {
        return orderBeanLists;
    }

    public void setOrderBeanLists(List<NewsNotReadListInfo> orderBeanLists) {
        this.orderBeanLists = orderBeanLists;
    }
}
