/*
 * Carries channel, customer and login identity together with a list of ChoiceSelect entries under
 * tagChoseList.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class UserIgnoreTagRequest implements Serializable {
    private String channelCode;

    private String custCode;

    private String   loginAccount;
    /**
     * Named like the TagInfo list in TagListInfo but typed as ChoiceSelect, so the two lists are
     * not interchangeable without conversion. The field is null until set and is shared by
     * reference.
     */
    private List<ChoiceSelect> tagChoseList;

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

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public List<ChoiceSelect> getTagChoseList() {
        return tagChoseList;
    }

    public void setTagChoseList(List<ChoiceSelect> tagChoseList) {
        this.tagChoseList = tagChoseList;
    }
}
