/*
 * Wraps android.util.Log behind a switch that can be set only once per process. Each level method
 * forwards to the platform call of the same name only when that switch is TRUE, so before
 * setLogEnable runs, while it is still null, all output is dropped. println sends a priority
 * number to the matching method; the numbers equal the platform's level values.
 */
package com.orange.common;

public class Log {

    public final static int VERBOSE = 2;
    public final static int DEBUG = 3;
    public final static int INFO = 4;
    public final static int WARN = 5;
    public final static int ERROR = 6;

    /**
     * Kept as a Boolean so null can mark "not yet set" and a second call to setLogEnable can be
     * detected.
     */
    private static Boolean LOG_ENABLE = null;


    /**
     * Any second call throws, even with the same value.
     */
    public static void setLogEnable(boolean logEnable) {
        if (LOG_ENABLE == null) {
            LOG_ENABLE = logEnable;
        } else {
            throw new RuntimeException("you can just invoke this method once");
        }
    }


    public static void d(String tag, String msg) {
        // The identity comparison works because autoboxing true gives the cached Boolean.TRUE
        // instance, while null or false fails it.
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable thr) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.d(tag, msg, thr);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable thr) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.e(tag, msg, thr);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable thr) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.i(tag, msg, thr);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable thr) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.v(tag, msg, thr);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable thr) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.w(tag, msg, thr);
        }
    }

    public static void w(String tag, Throwable thr) {
        if (LOG_ENABLE == Boolean.TRUE) {
            android.util.Log.w(tag, thr);
        }
    }

    public static void println(int priority, String tag, String msg) {
        // Priorities other than these five, such as the platform's ASSERT value 7, log nothing.
        switch (priority) {
            case VERBOSE:
                v(tag, msg);
                break;
            case DEBUG:
                d(tag, msg);
                break;
            case INFO:
                i(tag, msg);
                break;
            case WARN:
                w(tag, msg);
                break;
            case ERROR:
                e(tag, msg);
                break;
        }
    }
}
