/*
 * Carries a certificate login on top of the common fields inherited from PubilRparameterInfo: a
 * uuid, the signed data and the certificate, all held as plain strings.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class CertificateLoginRequest extends PubilRparameterInfo implements Serializable {

    private String uuid;
    private String signData;
    private String signCert;



    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
