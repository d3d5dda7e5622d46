/*
 * Writes a member's login into the app's login preferences file, taking every value from the
 * StubServer state's record for the account, so a test can start already logged in. When no token
 * is passed, a session is opened on the server state and its token is used. The user fields go
 * into single keys and also into one JSON object saved as the full message. The role's privileges
 * are wrapped in a response-shaped JSON object saved alongside them.
 */
package com.galtenix.main.sgtcapplication.core;

import android.content.Context;

import com.galtenix.main.sgtcapplication.activity.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.State;
import stubserver.StubServer;

/** Saves a member's login the way LoginActivity.saveMemberLoginMessage does, with a live stand-in session. */
final class SavedLogin {
    /**
     * account must name a user the state knows. A non-null token is saved exactly as passed, and
     * the code makes no check of it against the server.
     */
    static void save(Context context, StubServer server, String account, String token) {
        State state = server.state();
        State.User user = state.user(account);
        if (token == null) {
            // The login runs while holding the shared State object's monitor, so it cannot overlap
            // other code that locks the same object.
            synchronized (state) {
                token = state.login(user);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("loginAccount", user.account);
        info.addProperty("sessionToken", token);
        info.addProperty("userId", user.userId);
        info.addProperty("custId", user.custId);
        info.addProperty("mobile", user.phone);
        info.addProperty("certCode", user.certCode);
        info.addProperty("email", user.email);
        info.addProperty("userType", user.userType);
        info.addProperty("userName", user.name);
        info.addProperty("busiName", user.company);
        JsonArray privileges = new JsonArray();
        // Adds one privilege object per name in the role found by the user's type, and each one
        // repeats that type next to the privilege name.
        for (String name : state.roles.get(user.userType).privileges) {
            JsonObject privilege = new JsonObject();
            privilege.addProperty("charaterId", user.userType);
            privilege.addProperty("privName", name);
            privileges.add(privilege);
        }
        JsonObject privilegeResponse = new JsonObject();
        privilegeResponse.addProperty("code", "000000");
        privilegeResponse.add("result", privileges);
        // commit writes synchronously, so every value is stored before the caller goes on. The tag
        // list is saved as an empty JSON array.
        context.getSharedPreferences(LoginActivity.LOGIN_FILE, Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.LOGIN_ACCOUNT, user.account)
                .putString(LoginActivity.LOGIN_TOKEN, token)
                .putString(LoginActivity.LOGIN_USER_ID, user.userId)
                .putString(LoginActivity.LOGIN_TAGLIST, "[]")
                .putString(LoginActivity.LOGIN_ALL_MSG, info.toString())
                .putString(LoginActivity.LOGIN_TEL_NUMBER, user.phone)
                .putString(LoginActivity.LOGIN_CERT_CODE, user.certCode)
                .putString(LoginActivity.LOGIN_EMAIL, user.email)
                .putString(LoginActivity.LOGIN_TYPE, user.userType)
                .putString(LoginActivity.LOGIN_NAME, user.name)
                .putString(LoginActivity.LOGIN_BUSI_NAME, user.company)
                .putString(LoginActivity.LOGIN_CUSTID, user.custId)
                .putString(LoginActivity.LOGIN_PRIVILEGE, privilegeResponse.toString())
                .commit();
    }
}
