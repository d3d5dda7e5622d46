/*
 * Request body that adds a user id and an integer article id to the common fields inherited from
 * PubilRparameterInfo.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class ArticleReadResquest extends PubilRparameterInfo implements Serializable {

    private String iUserId;


    private int iArticleid;


    public int getiArticleid() {
        return iArticleid;
    }

    public void setiArticleid(int iArticleid) {
        this.iArticleid = iArticleid;
    }

    public String getiUserId() {
        return iUserId;
    }

    public void setiUserId(String iUserId) {
        this.iUserId = iUserId;
    }


}
