/*
 * Carries a list of TagInfo records; getTagChoseList returns the same reference that was set, or
 * null if none was.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class TagListInfo  implements Serializable {

    private List<TagInfo> tagChoseList;

    public List<TagInfo> getTagChoseList() {
        return tagChoseList;
    }

    public void setTagChoseList(List<TagInfo> tagChoseList) {
        this.tagChoseList = tagChoseList;
    }
}
