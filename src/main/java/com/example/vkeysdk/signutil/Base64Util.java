package com.example.vkeysdk.signutil;

import android.util.Base64;

/** Base64 over android.util.Base64: encoded without line breaks, decoded leniently. */
public class Base64Util {

    public static String encodeToString(byte[] data) {
        // NO_WRAP writes one line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        // DEFAULT also accepts input that contains line breaks.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
