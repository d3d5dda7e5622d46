/*
 * Holds four Strings of a permission check result (time, listCode, list and listRadio) with plain
 * accessors.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Trading permission codes; list is the message and listRadio the grey-list multiple. */
public class PermissionPromptInfo implements Serializable {

    private String time;
    private String listCode;
    private String list;
    /**
     * The multiple stays as text; CurrencyUtils.toBigDecimal would read a null or empty value as
     * zero and throw NumberFormatException on text that is not a number.
     */
    private String listRadio;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getListCode() {
        return listCode;
    }

    public void setListCode(String listCode) {
        this.listCode = listCode;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getListRadio() {
        return listRadio;
    }

    public void setListRadio(String listRadio) {
        this.listRadio = listRadio;
    }
}
