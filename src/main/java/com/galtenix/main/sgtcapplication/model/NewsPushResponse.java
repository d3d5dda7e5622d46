/*
 * Carries a push message reply as a code, a message and a NewsPushResultInfo, whose type and
 * prepPushPojo give the push itself.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Push message reply. */
public class NewsPushResponse implements Serializable {

    private String code;
    private String msg;
    /**
     * This stays null until setResult runs, and getResult does not build an empty one.
     */
    private NewsPushResultInfo result;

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

    public NewsPushResultInfo getResult() {
        return result;
    }

    public void setResult(NewsPushResultInfo result) {
        this.result = result;
    }
}
