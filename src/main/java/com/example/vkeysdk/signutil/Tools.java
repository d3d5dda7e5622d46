package com.example.vkeysdk.signutil;

/** String helpers of the signing utilities. */
public class Tools {

    public static boolean isEmpty(String s) {
        // Returns true for null and "". A string of spaces is not empty.
        return s == null || s.length() == 0;
    }
}
