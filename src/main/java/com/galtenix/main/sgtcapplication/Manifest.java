/*
 * Declares two permission name strings as constants in a nested class, one under this app's
 * package and one under another.
 */
package com.galtenix.main.sgtcapplication;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galtenix.main.sgtcapplication.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_AUTH_STATE = "com.orange.auth.AuthController.RECEIVE_AUTH_STATE";
    }
}
