/*
 * Holds ten Strings for a registration (name, idNo, contenxtName, accountPhone, the account
 * province, city and address, companyTax, companyName and accountEmail), each stored and returned
 * unchanged.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** User registration sent to the certificate service. */
public class UserRegistrationResquest implements Serializable {

    /**
     * Unlike the requests here that extend PubilRparameterInfo, this class stands alone, so it
     * carries none of those inherited fields.
     */
    private String name;
    /**
     * As a String, the id number keeps leading zeros and any letter in it, and no length or
     * check-digit test is done here.
     */
    private String idNo;
    private String contenxtName;
    /**
     * Phone and email are free text too, and nothing here checks their form.
     */
    private String accountPhone;
    private String accountProvince;
    private String accountCity;
    private String accountAddress;
    private String companyTax;
    private String companyName;
    /**
     * Every field is null until set, and the class has no constructor that takes them, so each one
     * must be set individually.
     */
    private String accountEmail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getContenxtName() {
        return contenxtName;
    }

    public void setContenxtName(String contenxtName) {
        this.contenxtName = contenxtName;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public String getAccountProvince() {
        return accountProvince;
    }

    public void setAccountProvince(String accountProvince) {
        this.accountProvince = accountProvince;
    }

    public String getAccountCity() {
        return accountCity;
    }

    public void setAccountCity(String accountCity) {
        this.accountCity = accountCity;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    public void setAccountAddress(String accountAddress) {
        this.accountAddress = accountAddress;
    }

    public String getCompanyTax() {
        return companyTax;
    }

    public void setCompanyTax(String companyTax) {
        this.companyTax = companyTax;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }
}
