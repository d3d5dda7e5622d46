package com.orange.auth;

import java.io.Serializable;

/**
 * The id is compared at login with the stored owner id. A change wipes the saved struct.
 */
public interface AuthInfo extends Serializable {
    /**
     * When succeed login/register on the server, you must create an object extended from
     * {@code AuthInfo}, which represent a logined user, and Which extends a getId method.<br>
     * Note that if you need persist, implement Serializable in {@code AuthInfo}.<br>
     *
     * @return user id what server return.
     */
    String getId();
}
