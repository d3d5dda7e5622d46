/*
 * Serializable wrapper around the session list; the list is null until set and is stored and
 * returned as the same reference, not copied.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

/** The bidding sessions. */
public class BiddingFieldListInfo implements Serializable {

    private List<BiddingFieldInfo> activityList;

    public List<BiddingFieldInfo> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<BiddingFieldInfo> activityList) {
        this.activityList = activityList;
    }
}
