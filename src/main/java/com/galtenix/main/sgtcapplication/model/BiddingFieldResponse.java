/*
 * Serializable reply of a code, a message and a BiddingFieldListInfo result, so the sessions sit
 * at result.activityList. Each field is a plain property that stays null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Bidding sessions reply. */
public class BiddingFieldResponse implements Serializable {

    private String code;
    private String msg;
    private BiddingFieldListInfo result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BiddingFieldListInfo getResult() {
        return result;
    }

    public void setResult(BiddingFieldListInfo result) {
        this.result = result;
    }
}
