/*
 * Holds an account's capital, frozen amount and balance, with customer and user codes. The amounts
 * are doubles but the setters take floats, so a set value keeps only float precision:
 * setBalance(0.1f) stores 0.10000000149011612.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

public class BondInfo implements Serializable {

    private double capital;
    private double  freezeAmount;
    /**
     * Each amount is set on its own; nothing here keeps balance equal to capital minus
     * freezeAmount.
     */
    private double  balance;
    private String  cuscode;
    private String usercode;

    public double getCapital() {
        return capital;
    }

    public void setCapital(float capital) {
        this.capital = capital;
    }

    public double getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(float freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getCuscode() {
        return cuscode;
    }

    public void setCuscode(String cuscode) {
        this.cuscode = cuscode;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }
}
