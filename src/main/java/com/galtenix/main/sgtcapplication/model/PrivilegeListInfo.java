/*
 * Describes one privilege entry, tying a button id to a charaterId and characterName and to a
 * privilege id and name. Every id is kept as text, so ids compare as strings, and each field reads
 * null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class PrivilegeListInfo implements Serializable{
    private String buttonId;
    /**
     * The field and its accessors keep the spelling charaterId, unlike characterName, so code
     * matching by name must use both spellings as they stand.
     */
    private String charaterId;
    private String characterName;
    private String privName;
    private String privId;

    public String getButtonId() {
        return buttonId;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getCharaterId() {
        return charaterId;
    }

    public void setCharaterId(String charaterId) {
        this.charaterId = charaterId;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getPrivName() {
        return privName;
    }

    public void setPrivName(String privName) {
        this.privName = privName;
    }

    public String getPrivId() {
        return privId;
    }

    public void setPrivId(String privId) {
        this.privId = privId;
    }
}
