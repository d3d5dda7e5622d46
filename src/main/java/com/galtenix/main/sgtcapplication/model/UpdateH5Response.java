/*
 * Carries an H5 package update reply as a code, a message and an UpdateH5ListResponse result;
 * although that type's name ends in Response, here it is only the result part.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** H5 package update reply. */
public class UpdateH5Response implements Serializable {

    private String code;
    private String msg;
    private UpdateH5ListResponse result;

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

    public UpdateH5ListResponse getResult() {
        return result;
    }

    public void setResult(UpdateH5ListResponse result) {
        this.result = result;
    }
}
