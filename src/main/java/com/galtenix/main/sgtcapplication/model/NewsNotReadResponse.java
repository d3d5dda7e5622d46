/*
 * Carries an unread-count reply as a code, a message and a NewsNotReadResult, each returned
 * exactly as last set and null before that.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Unread news counts reply. */
public class NewsNotReadResponse implements Serializable {

    /**
     * Both code and msg are Strings, and nothing here turns code into a number or a success flag.
     */
    private String code;
    private String msg;
    private NewsNotReadResult result;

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

    public NewsNotReadResult getResult() {
        return result;
    }

    public void setResult(NewsNotReadResult result) {
        this.result = result;
    }
}
