/*
 * Returns two lists of ChoiceMessage, tagList and tagChoseList, together with totalSize. totalSize
 * is set on its own and is not derived from the size of either list.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class ChoiceListMessageResponse implements Serializable {

    private int totalSize;

    private List<ChoiceMessage> tagList;

    private List<ChoiceMessage> tagChoseList;

    public List<ChoiceMessage> getTagChoseList() {
        return tagChoseList;
    }

    public void setTagChoseList(List<ChoiceMessage> tagChoseList) {
        this.tagChoseList = tagChoseList;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<ChoiceMessage> getTagList() {
        return tagList;
    }

    public void setTagList(List<ChoiceMessage> tagList) {
        this.tagList = tagList;
    }

}
