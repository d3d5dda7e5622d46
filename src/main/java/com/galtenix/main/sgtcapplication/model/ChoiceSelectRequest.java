/*
 * Sends a tag selection: the login account, channel and customer codes, an insert marker, and two
 * ChoiceSelect lists, tagChoseList and tagIgnoreList. It extends no common base class, unlike the
 * other requests here, so it carries its account fields itself.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class ChoiceSelectRequest implements Serializable {

    private String loginAccount;
    private String channelCode;
    private String custCode;
    /**
     * A String, not a boolean. Its value comes from the caller and is never checked here.
     */
    private String insert;
    private List<ChoiceSelect> tagIgnoreList;
    private List<ChoiceSelect> tagChoseList;

    public String getInsert() {
        return insert;
    }

    public void setInsert(String insert) {
        this.insert = insert;
    }

    public List<ChoiceSelect> getTagIgnoreList() {
        return tagIgnoreList;
    }

    public void setTagIgnoreList(List<ChoiceSelect> tagIgnoreList) {
        this.tagIgnoreList = tagIgnoreList;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public List<ChoiceSelect> getTagChoseList() {
        return tagChoseList;
    }

    public void setTagChoseList(List<ChoiceSelect> tagChoseList) {
        this.tagChoseList = tagChoseList;
    }
}
