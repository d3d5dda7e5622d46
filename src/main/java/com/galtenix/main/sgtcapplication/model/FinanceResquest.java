/*
 * Carries an object number and an activity number, added to the common fields inherited from
 * PubilRparameterInfo.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class FinanceResquest extends PubilRparameterInfo implements Serializable {

    private String objectNum;
    private String activityNum;

    public String getObjectNum() {
        return objectNum;
    }

    public void setObjectNum(String objectNum) {
        this.objectNum = objectNum;
    }

    public String getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(String activityNum) {
        this.activityNum = activityNum;
    }
}
