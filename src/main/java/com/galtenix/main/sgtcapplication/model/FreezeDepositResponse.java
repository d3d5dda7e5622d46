/*
 * Serializable reply of a code, a message and a FreezeDepositInfo result; each field is a plain
 * property, null until set, and the class adds no checks of its own.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Deposit freeze reply with the agreement and the rule. */
public class FreezeDepositResponse implements Serializable {

    private String code;
    private String msg;
    private FreezeDepositInfo result;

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

    public FreezeDepositInfo getResult() {
        return result;
    }

    public void setResult(FreezeDepositInfo result) {
        this.result = result;
    }
}
