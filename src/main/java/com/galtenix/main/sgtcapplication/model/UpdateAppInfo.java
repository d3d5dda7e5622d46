/*
 * Holds an update description as four strings: a new apk value, a download link, an md5 value and
 * an enforce tag, each stored and returned unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class UpdateAppInfo  implements Serializable{

    private String apkNew;
    private String downLink;
    private String   md5;
    /**
     * A String rather than a boolean, so any check on it is a text comparison, and null means it
     * was never set.
     */
    private String   enforceTag;

    public String getApkNew() {
        return apkNew;
    }

    public void setApkNew(String apkNew) {
        this.apkNew = apkNew;
    }

    public String getDownLink() {
        return downLink;
    }

    public void setDownLink(String downLink) {
        this.downLink = downLink;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getEnforceTag() {
        return enforceTag;
    }

    public void setEnforceTag(String enforceTag) {
        this.enforceTag = enforceTag;
    }
}
