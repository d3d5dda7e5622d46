/*
 * Gates android.util.Log calls by one global threshold: each method prints only when logLevel is
 * at or below that method's own level. The one-argument forms route through the two-argument ones
 * with the shared TAG.
 */
package com.galtenix.main.sgtcapplication.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class LogUtils {

    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int FORBID = 5;

    /**
     * For example, WARN (3) lets w and e print and drops v, d and i. FORBID (5) is above ERROR, so
     * nothing prints. The field is public, so a change takes effect for all callers at once.
     */
    public static int logLevel = VERBOSE; // 当前打印日志级别

    /**
     * Used only by the single-argument methods; replacing it renames their output for every
     * caller.
     */
    public static String TAG = "mDebug";// 默认打印TAG

    /**
     * Prevents instantiation
     * 
     * @throws UnsupportedOperationException
     *             if this class is instantiated
     */
    private LogUtils() throws UnsupportedOperationException {
        // The private modifier already blocks normal construction; throwing here also stops
        // reflective instantiation.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    // --------------------------------------------------------------------------

    public static void v(String tag, String msg) {
        if (logLevel <= VERBOSE) // level 0
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (logLevel <= DEBUG) // level 1
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logLevel <= INFO) // level 2
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logLevel <= WARN) // level 3
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logLevel <= ERROR) // level 4
            Log.e(tag, msg);
    }

    // --------------------------------------------------------------------------

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
