/*
 * Serializable bean for one invoice title record: id, name, code, address, phone, deposit,
 * account, email and type, all kept as strings. It has no validation or logic; each field is null
 * until set.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** One invoice title record; type is "1".."5". */
public class InvoiceListInfo implements Serializable {

    private String id;
    private String name;
    private String code;
    private String address;
    private String tel;
    /**
     * deposit and account are stored as text, so no number formatting or checking happens here.
     */
    private String deposit;
    private String account;
    private String email;
    /**
     * A string, so a match against "1".."5" needs string equality, not a numeric compare.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
