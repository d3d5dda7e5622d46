/*
 * Pairs an article id with an int type code. Both are ints that start at 0, so a value that was
 * never set cannot be told apart from a real 0.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class MsgOneJson implements Serializable{
    private int iArticleId;
    private int type;

    public int getiArticleId() {
        return iArticleId;
    }

    public void setiArticleId(int iArticleId) {
        this.iArticleId = iArticleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
