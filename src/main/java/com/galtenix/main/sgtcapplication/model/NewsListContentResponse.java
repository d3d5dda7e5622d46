/*
 * Wraps a news list reply as a code, a message and a NewsListContentResult, each kept exactly as
 * set, with the result null until setResult is called.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** News list reply. */
public class NewsListContentResponse implements Serializable {

    private String code;
    private String msg;
    private NewsListContentResult result;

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

    public NewsListContentResult getResult() {
        return result;
    }

    public void setResult(NewsListContentResult result) {
        this.result = result;
    }
}
