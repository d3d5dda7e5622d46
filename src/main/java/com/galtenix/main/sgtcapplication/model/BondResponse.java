/*
 * Serializable reply of a code, a message and a BondInfo result; the fields are plain properties,
 * null until set, with no checks.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Deposit balance reply. */
public class BondResponse implements Serializable {

    private String code;
    private String msg;
    private BondInfo result;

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

    public BondInfo getResult() {
        return result;
    }

    public void setResult(BondInfo result) {
        this.result = result;
    }
}
