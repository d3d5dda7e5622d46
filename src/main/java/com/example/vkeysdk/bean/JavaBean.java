/*
 * Mutable two-level holder with retCode and retDis strings at the top and a nested RetBodyBean
 * carrying four more strings. Fields start null, so retBody stays null until setRetBody is called,
 * and callers reading its values must check for that first.
 */
package com.example.vkeysdk.bean;

public class JavaBean {

    private RetBodyBean retBody;
    private String retCode;
    private String retDis;

    public RetBodyBean getRetBody() {
        return retBody;
    }

    public void setRetBody(RetBodyBean retBody) {
        this.retBody = retBody;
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

    /**
     * Static nested, so it can be built without an outer JavaBean instance; its fields use
     * capitalised names EncrpyCert, SesKeyData, SignCert and UseKey, matching the getter and
     * setter suffixes.
     */
    public static class RetBodyBean {

        private String EncrpyCert;
        private String SesKeyData;
        private String SignCert;
        private String UseKey;

        public String getEncrpyCert() {
            return EncrpyCert;
        }

        public void setEncrpyCert(String EncrpyCert) {
            this.EncrpyCert = EncrpyCert;
        }

        public String getSesKeyData() {
            return SesKeyData;
        }

        public void setSesKeyData(String SesKeyData) {
            this.SesKeyData = SesKeyData;
        }

        public String getSignCert() {
            return SignCert;
        }

        public void setSignCert(String SignCert) {
            this.SignCert = SignCert;
        }

        public String getUseKey() {
            return UseKey;
        }

        public void setUseKey(String UseKey) {
            this.UseKey = UseKey;
        }
    }
}
