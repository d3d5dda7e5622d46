/*
 * This class has no result field; code and msg are held as set and are null until then.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Reply that carries only code and message. */
public class SuccessResponse implements Serializable {

    private String code;
    private String msg;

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
}
