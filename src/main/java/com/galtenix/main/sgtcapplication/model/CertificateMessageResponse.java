/*
 * Serializable holder of eight certificate strings: holder, issuer, three fields named only by
 * number, a start and an end time, and a message. Each is a plain property, null until set, with
 * no logic.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Certificate details read from the SDK's certInfo entries "0".."7". */
public class CertificateMessageResponse implements Serializable {

    private String holder;
    private String theIssuer;
    /**
     * two, three and four carry no meaning in this class beyond their names; they are stored and
     * returned unchanged.
     */
    private String two;
    private String three;
    private String four;
    /**
     * The start and end times are kept as strings, so no date parsing or ordering check happens
     * here.
     */
    private String startTime;
    private String endTime;
    private String msg;

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getTheIssuer() {
        return theIssuer;
    }

    public void setTheIssuer(String theIssuer) {
        this.theIssuer = theIssuer;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getThree() {
        return three;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public String getFour() {
        return four;
    }

    public void setFour(String four) {
        this.four = four;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
