/*
 * Carries a followed tags reply as a code, a message and a TagListInfo result, each stored and
 * returned unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Followed tags reply. */
public class TagResponse implements Serializable {

    private String code;
    private String msg;
    private TagListInfo result;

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

    public TagListInfo getResult() {
        return result;
    }

    public void setResult(TagListInfo result) {
        this.result = result;
    }
}
