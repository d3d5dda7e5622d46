/*
 * Names one H5 resource and its version as an int; UpdateH5InfoResponse holds the same version as
 * a String, so moving between them needs a conversion.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class UpdateH5InfoRequest   implements Serializable {
    private int h5Version;
    private String h5Name;

    public int getH5Version() {
        return h5Version;
    }

    public void setH5Version(int h5Version) {
        this.h5Version = h5Version;
    }

    public String getH5Name() {
        return h5Name;
    }

    public void setH5Name(String h5Name) {
        this.h5Name = h5Name;
    }
}
