/*
 * Describes one H5 resource: where to download it, its version and name as strings, and an md5
 * value, each stored and returned unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class UpdateH5InfoResponse   implements Serializable {
    private String downLink;
    /**
     * A String here but an int in UpdateH5InfoRequest, so comparing a reply's version with a
     * request's version needs an explicit parse.
     */
    private String h5Version;
    private String h5Name;
    private String md5;

    public String getDownLink() {
        return downLink;
    }

    public void setDownLink(String downLink) {
        this.downLink = downLink;
    }

    public String getH5Version() {
        return h5Version;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public String getH5Name() {
        return h5Name;
    }

    public void setH5Name(String h5Name) {
        this.h5Name = h5Name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
