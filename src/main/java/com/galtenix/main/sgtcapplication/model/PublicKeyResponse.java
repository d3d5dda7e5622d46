/*
 * Carries a public key reply as a code, a message and a PublicKeyInfo result, each held as set;
 * the key itself is read through getResult().getPublicKey().
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** RSA public key reply. */
public class PublicKeyResponse implements Serializable {

    private String code;
    private String msg;
    private PublicKeyInfo result;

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

    public PublicKeyInfo getResult() {
        return result;
    }

    public void setResult(PublicKeyInfo result) {
        this.result = result;
    }
}
