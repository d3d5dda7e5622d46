/*
 * Mutable holder for three strings, signCert, retCode and retDis, each null until its setter runs.
 */
package com.example.vkeysdk.bean;

public class Commonbean {

   private String signCert;
   private String retCode;
    private String retDis;

    public String getSignCert() {
        return signCert;
    }

    /**
     * The parameter is capitalised SignCert but it sets the lowercase signCert field.
     */
    public void setSignCert(String SignCert) {
        this.signCert = SignCert;
    }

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
}
