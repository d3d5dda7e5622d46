/*
 * Holds login details in public fields and reports the account as its id.
 */
package com.galtenix.main.sgtcapplication.model;

import com.orange.auth.AuthInfo;

public class OAAuthInfo implements AuthInfo {
    public String account;
    public String password;
    public String sessionId;

    @Override
    public String getId() {
        return account;
    }
}
