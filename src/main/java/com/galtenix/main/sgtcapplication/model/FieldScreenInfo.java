/*
 * Groups the screening options: a list of FieldDateTimeInfo under time, one FieldKeyValueInfo
 * under status, and a list of FieldKeyValueInfo under select.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class FieldScreenInfo implements Serializable {

    private  List<FieldDateTimeInfo> time;
    /**
     * A single entry, not a list like the other two.
     */
    private FieldKeyValueInfo status;
    private List<FieldKeyValueInfo> select;

    public List<FieldDateTimeInfo> getTime() {
        return time;
    }

    public void setTime(List<FieldDateTimeInfo> time) {
        this.time = time;
    }

    public FieldKeyValueInfo getStatus() {
        return status;
    }

    public void setStatus(FieldKeyValueInfo status) {
        this.status = status;
    }

    public List<FieldKeyValueInfo> getSelect() {
        return select;
    }

    public void setSelect(List<FieldKeyValueInfo> select) {
        this.select = select;
    }
}
