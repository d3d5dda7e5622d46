/*
 * Wraps a list of UpdateH5InfoResponse entries under h5New; the list is null until set and is
 * returned by reference.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class UpdateH5ListResponse    implements Serializable {
    private List<UpdateH5InfoResponse> h5New;

    public List<UpdateH5InfoResponse> getH5New() {
        return h5New;
    }

    public void setH5New(List<UpdateH5InfoResponse> h5New) {
        this.h5New = h5New;
    }
}
