/*
 * Holds a list of AddressMessageInfo together with the retCode and retDis strings. The setter
 * keeps the given list by reference, so later changes to that list show through getAddress.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;
import java.util.List;

public class AddressMessageResponse implements Serializable {

    private String retCode;
    private String retDis;


    private List<AddressMessageInfo> address;

    public List<AddressMessageInfo> getAddress() {
        return address;
    }

    public void setAddress(List<AddressMessageInfo> address) {
        this.address = address;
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
