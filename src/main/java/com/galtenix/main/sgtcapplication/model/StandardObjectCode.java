/*
 * Wraps a single object code String with one getter and one setter, and it is null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** The code of one listed object. */
public class StandardObjectCode implements Serializable {

    private String objectCode;

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }
}
