/*
 * Mutable pair of strings, resultCode and zhanghao, read and written through plain getters and
 * setters; both stay null until set.
 */
package com.example.vkeysdk.bean;

public class SignDataBean {
    private String resultCode;
    private String zhanghao;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getZhanghao() {
        return zhanghao;
    }

    public void setZhanghao(String zhanghao) {
        this.zhanghao = zhanghao;
    }
}
