package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Common trading request parameters: the base ones plus user code, user name and customer name. */
public class TransactionPublicInfo extends PubilRparameterInfo implements Serializable {

    /**
     * userName and custName are separate fields. Nothing here keeps them in step with userCode.
     */
    private String userCode;
    private String userName;
    private String custName;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }
}
