/*
 * Carries an app update reply as a code, a message and an UpdateAppInfo result, each kept as set
 * and null before that.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** App update reply. */
public class UpdateAppResponse implements Serializable {

    private String code;
    private String msg;
    private UpdateAppInfo result;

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

    public UpdateAppInfo getResult() {
        return result;
    }

    public void setResult(UpdateAppInfo result) {
        this.result = result;
    }
}
