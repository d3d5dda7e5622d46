/*
 * Wraps a list of UserReginsterTagInfo entries under tagChoseList; the list is null until set and
 * is returned as the same reference.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class UserReginsterTagResult   implements Serializable {
    private List<UserReginsterTagInfo> tagChoseList;

    public List<UserReginsterTagInfo> getTagChoseList() {
        return tagChoseList;
    }

    public void setTagChoseList(List<UserReginsterTagInfo> tagChoseList) {
        this.tagChoseList = tagChoseList;
    }
}
