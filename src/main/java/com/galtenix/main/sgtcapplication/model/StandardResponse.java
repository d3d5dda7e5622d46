/*
 * Carries a listed objects reply as a code, a message and a StandardInfo result, each stored and
 * returned unchanged and null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Listed objects reply. */
public class StandardResponse implements Serializable {

    private String code;
    private String msg;
    private StandardInfo result;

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

    public StandardInfo getResult() {
        return result;
    }

    public void setResult(StandardInfo result) {
        this.result = result;
    }
}
