/*
 * Payload pairing an index with an unread flag, both settable after construction;
 * UiEventManager.mainActivityFresh fires events carrying it to its listeners.
 */
package com.galtenix.main.sgtcapplication.event;

public class MainUnReadEventArgs {
    private int index;
    private boolean unread;

    public MainUnReadEventArgs(int index, boolean unread) {
        this.index = index;
        this.unread = unread;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
