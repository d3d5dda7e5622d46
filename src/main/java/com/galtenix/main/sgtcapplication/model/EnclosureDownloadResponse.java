/*
 * Serializable name and URL pair; both strings are null until set and stored as given, with no
 * check that the URL is well formed.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Attachment sent by an H5 page for download. */
public class EnclosureDownloadResponse implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
