/*
 * Holds a title String and a back flag from the page.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Title bar settings sent by an H5 page. */
public class WebJsTitleResponse implements Serializable {

    private String title;
    /**
     * This is a primitive boolean, so it reads false when never set, and its getter is isBack.
     */
    private boolean back;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
