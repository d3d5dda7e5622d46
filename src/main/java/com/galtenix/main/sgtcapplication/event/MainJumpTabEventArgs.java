package com.galtenix.main.sgtcapplication.event;

/** Asks the main screen to switch to a tab and load a page in it. */
public class MainJumpTabEventArgs {
    private int index;
    private String url;

    /**
     * index is not range-checked here.
     */
    public MainJumpTabEventArgs(int index, String url) {
        this.index = index;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }
}
