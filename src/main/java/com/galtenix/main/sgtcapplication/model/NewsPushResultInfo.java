/*
 * Pairs a push type string with its NewsPushInfo content in prepPushPojo, and each accessor stores
 * or returns its field unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Push message type and its content. */
public class NewsPushResultInfo implements Serializable {

    private String type;
    private NewsPushInfo prepPushPojo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NewsPushInfo getPrepPushPojo() {
        return prepPushPojo;
    }

    public void setPrepPushPojo(NewsPushInfo prepPushPojo) {
        this.prepPushPojo = prepPushPojo;
    }
}
