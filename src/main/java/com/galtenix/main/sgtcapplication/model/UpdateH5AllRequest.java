/*
 * Carries a channel code, the old H5 version as a string, and the current apk and system versions
 * as ints.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

//请求更新h5的所有资源
public class UpdateH5AllRequest  implements Serializable {

    private String   channelCode;
    /**
     * The field name begins with an uppercase letter, and the setter assigns without this because
     * its parameter differs in case; renaming the parameter to H5oldVersion would shadow the field
     * and make the assignment do nothing.
     */
    private String  H5oldVersion;

    /**
     * The H5 version above is a String while these versions are ints, so mixing them needs a
     * conversion.
     */
    private int  APKCurrent;
    private int  SYSCurrent;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getH5oldVersion() {
        return H5oldVersion;
    }

    public void setH5oldVersion(String h5oldVersion) {
        H5oldVersion = h5oldVersion;
    }

    public int getAPKCurrent() {
        return APKCurrent;
    }

    public void setAPKCurrent(int APKCurrent) {
        this.APKCurrent = APKCurrent;
    }

    public int getSYSCurrent() {
        return SYSCurrent;
    }

    public void setSYSCurrent(int SYSCurrent) {
        this.SYSCurrent = SYSCurrent;
    }
}
