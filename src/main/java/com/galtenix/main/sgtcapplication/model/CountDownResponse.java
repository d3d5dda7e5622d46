/*
 * Serializable pair of a status string and an int; the int defaults to 0, so an unset count reads
 * as zero, and the status is stored as given without checks.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Session countdown pushed by the socket: status and minutes left. */
public class CountDownResponse implements Serializable {

    private String status;
    private int timeinutes;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTimeinutes() {
        return timeinutes;
    }

    public void setTimeinutes(int timeinutes) {
        this.timeinutes = timeinutes;
    }
}
