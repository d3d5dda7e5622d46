/*
 * Serializable values for opening a link: an id, the url, a string sRead and two flags, MC and
 * myselfH5. Both flags default to false, so any that are never set read as off.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Link sent by an H5 page to open in a new screen. */
public class ExternalLinksMethodResponse implements Serializable {

    private String id;
    private String url;
    private String sRead;
    /**
     * The field named MC gives the accessors isMC and setMC.
     */
    private boolean MC;
    private boolean myselfH5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getsRead() {
        return sRead;
    }

    public void setsRead(String sRead) {
        this.sRead = sRead;
    }

    public boolean isMC() {
        return MC;
    }

    public void setMC(boolean MC) {
        this.MC = MC;
    }

    public boolean isMyselfH5() {
        return myselfH5;
    }

    public void setMyselfH5(boolean myselfH5) {
        this.myselfH5 = myselfH5;
    }
}
