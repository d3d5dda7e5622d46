/*
 * Holds a user's name, id, company, phone, base URL and thumbprint as public strings.
 */
package com.galtenix.main.sgtcapplication.model;

public class UserInfo {

    public String name;
    public String userId;
    public String company;
    public String phone;
    public String baseUrl;
    public String thumbprint;

}
