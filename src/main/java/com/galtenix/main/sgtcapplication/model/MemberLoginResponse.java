/*
 * Serializable reply of a code, a message and a MemberLoginInfo result, the same shape as
 * LoginResponse; each field is a plain property and stays null until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Member login reply. */
public class MemberLoginResponse implements Serializable {

    private String code;
    private String msg;
    private MemberLoginInfo result;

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

    public MemberLoginInfo getResult() {
        return result;
    }

    public void setResult(MemberLoginInfo result) {
        this.result = result;
    }
}
