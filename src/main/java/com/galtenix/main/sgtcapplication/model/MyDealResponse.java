/*
 * Holds one deals reply as a code string, a message string and a MyDealListInfo result, each
 * stored and returned unchanged by its setter and getter, with nothing checked or filled in.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** My deals reply. */
public class MyDealResponse implements Serializable {

    private String code;
    private String msg;
    private MyDealListInfo result;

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

    public MyDealListInfo getResult() {
        return result;
    }

    public void setResult(MyDealListInfo result) {
        this.result = result;
    }
}
