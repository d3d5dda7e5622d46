/*
 * Holds a return code, a return description and a num value, all as strings stored and returned
 * unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class ZDYAMssageResponse  implements Serializable {
    private String retCode;
    private String retDis;
    /**
     * Kept as text, so a numeric reading needs a parse, and null means it was never set.
     */
    private String num;



    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetDis() {
        return retDis;
    }

    public void setRetDis(String retDis) {
        this.retDis = retDis;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
