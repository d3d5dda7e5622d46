/*
 * Loads configuration from named files in the app's assets into java.util.Properties. The four
 * methods differ only in the asset they open: pfx, cert, pwd and ZDSealAppCode.
 */
package com.example.vkeysdk.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/*
 * 获取配置文件
 */
public class ProperTies {

    /**
     * If the asset is missing or unreadable, the stack trace is printed and an empty or partly
     * filled Properties is returned, never null.
     */
    public static Properties getProperties(Context context) {
        Properties mProperties = new Properties();

        try {
            InputStream is = context.getAssets().open("pfx");
            // Properties.load with an InputStream reads ISO-8859-1, so other characters in the
            // asset must be written as backslash-u escapes.
            mProperties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProperties;
    }

    /**
     * 获取配置文件
     */
    public static Properties getCertProperties(Context context) {
        Properties mProperties = new Properties();

        try {
            // Failure here behaves as in getProperties.
            InputStream is = context.getAssets().open("cert");
            mProperties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProperties;
    }

    /**
     * 获取配置文件
     */
    public static Properties getPwdProperties(Context context) {
        Properties mProperties = new Properties();

        try {
            // Failure here behaves as in getProperties.
            InputStream is = context.getAssets().open("pwd");
            mProperties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProperties;
    }
    /**
     * 获取配置文件
     */
    public static Properties getAppcodeProperties(Context context) {
        Properties mProperties = new Properties();

        try {
            // Failure here behaves as in getProperties.
            InputStream is = context.getAssets().open("ZDSealAppCode");
            mProperties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProperties;
    }
}
