/*
 * Holds one postal address as eight Strings (id, name, phone, postcode, province, city, county and
 * street line) with plain accessors and no validation.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** Address added or edited through the invoice service. */
public class NewAddressResquest implements Serializable {

    /**
     * Adding and editing share this one shape, and the class treats id like any other field with
     * no default, so it stays null until set.
     */
    private String id;
    private String name;
    /**
     * Phone and postcode are Strings, so leading zeros survive.
     */
    private String tel;
    private String postcode;
    private String province;
    private String city;
    private String county;
    private String address;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPostcode() {
        return postcode;
    }

    /**
     * This setter stores any text, since the six-digit test lives in EditCheckUtil.isZipNO and not
     * here.
     */
    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
