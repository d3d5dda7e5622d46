/*
 * Carries a permission check reply as a code, a message and a PermissionPromptInfo result, each
 * held unchanged; the result is null until setResult is called.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Trading permission check reply. */
public class PermissionPromptResponse implements Serializable {

    /**
     * This is a plain String, and nothing in this class gives its values any meaning.
     */
    private String code;
    private String msg;
    private PermissionPromptInfo result;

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

    public PermissionPromptInfo getResult() {
        return result;
    }

    public void setResult(PermissionPromptInfo result) {
        this.result = result;
    }
}
