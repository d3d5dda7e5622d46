/*
 * Carries a privileges reply as a code, a message and a list of PrivilegeListInfo entries.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

/** The member's privileges reply. */
public class PrivilegeResponse implements Serializable {

    private String code;
    private String msg;
    /**
     * The list is stored by reference rather than copied, and it stays null until set, so it must
     * be checked for null before iterating.
     */
    private List<PrivilegeListInfo> result;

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

    public List<PrivilegeListInfo> getResult() {
        return result;
    }

    public void setResult(List<PrivilegeListInfo> result) {
        this.result = result;
    }
}
