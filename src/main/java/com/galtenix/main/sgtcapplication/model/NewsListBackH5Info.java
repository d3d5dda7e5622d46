/*
 * Pairs a network success flag with a NewsListContentResponse. The flag is a String, not a
 * boolean, so callers test its text. Both fields stay null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class NewsListBackH5Info implements Serializable {

    private String isNetSuccess;
    private NewsListContentResponse response;

    public NewsListContentResponse getResponse() {
        return response;
    }

    public void setResponse(NewsListContentResponse response) {
        this.response = response;
    }

    public String getIsNetSuccess() {
        return isNetSuccess;
    }

    public void setIsNetSuccess(String isNetSuccess) {
        this.isNetSuccess = isNetSuccess;
    }
}
