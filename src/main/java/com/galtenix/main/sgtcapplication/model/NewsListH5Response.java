/*
 * Holds what an H5 page asks for (a type, a url, a caching flag and a params string), all stored
 * as given.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Data request sent by an H5 page; isNeedCache is "Y" to cache the reply. */
public class NewsListH5Response implements Serializable {

    private String type;
    private String url;
    /**
     * This is a String rather than a boolean, so the setter takes any text and checks nothing.
     */
    private String isNeedCache;
    /**
     * This is one String, not a map, and it passes through this class untouched.
     */
    private String params;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsNeedCache() {
        return isNeedCache;
    }

    public void setIsNeedCache(String isNeedCache) {
        this.isNeedCache = isNeedCache;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
