package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** One cached H5 response in the news_list table, keyed by the request's MD5. */
public class NetNewsMessageInfo implements Serializable {

    /**
     * id is a primitive int, so an unset row id reads 0 rather than null.
     */
    private int id;
    /**
     * key holds the request's MD5, and value holds the cached reply text.
     */
    private String key;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
