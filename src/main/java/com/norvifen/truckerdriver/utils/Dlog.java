/*
 * Thin wrapper over android.util.Log that logs only when the app's debug mode was on at class
 * initialization. By default it prefixes each message with the calling class, method and line.
 * Each level (i, d, e, v) has three forms: default tag, caller tag, and caller tag with an
 * optional location prefix.
 */
package com.norvifen.truckerdriver.utils;

import android.util.Log;

import com.norvifen.truckerdriver.config.Config;

public class Dlog {

    private static final boolean LOG_ENABLE;

    static {
        // Read once in the static initializer, so the on/off switch stays fixed for the rest of
        // the process.
        LOG_ENABLE = Config.debugMode;
    }

    private static final String TAG = "TRUCKER-DRIVER";

    public static String getLogTagWithMethod() {
        final Throwable stack = new Throwable().fillInStackTrace();
        // Index 0 is this method and index 1 is the Dlog logging method, so index 2 is that
        // method's caller. If this method is called directly from app code, the frame reported is
        // the caller's caller instead.
        final StackTraceElement stackTraceElement = stack.getStackTrace()[2];
        return stackTraceElement.getClassName()
                + "." + stackTraceElement.getMethodName()
                + ":"
                + stackTraceElement.getLineNumber()
                + "\n";
    }

    public static void i(String off) {
        if (LOG_ENABLE) {
            Log.i(TAG, getLogTagWithMethod() + off);
        }
    }

    public static void i(String tag, String off) {
        if (LOG_ENABLE) {
            Log.i(tag, getLogTagWithMethod() + off);
        }
    }

    public static void i(String tag, String off, boolean mtd) {
        if (LOG_ENABLE) {
            // Passing mtd as false skips creating a Throwable and walking its stack trace.
            Log.i(tag, (mtd ? getLogTagWithMethod() : "") + off);
        }
    }

    public static void d(String off) {
        if (LOG_ENABLE) {
            Log.d(TAG, getLogTagWithMethod() + off);
        }
    }

    public static void d(String tag, String off) {
        if (LOG_ENABLE) {
            Log.d(tag, getLogTagWithMethod() + off);
        }
    }

    public static void d(String tag, String off, boolean mtd) {
        if (LOG_ENABLE) {
            Log.d(tag, (mtd ? getLogTagWithMethod() : "") + off);
        }
    }

    public static void e(String off) {
        if (LOG_ENABLE) {
            Log.e(TAG, getLogTagWithMethod() + off);
        }
    }

    public static void e(String tag, String off) {
        if (LOG_ENABLE) {
            Log.e(tag, getLogTagWithMethod() + off);
        }
    }

    public static void e(String tag, String off, boolean mtd) {
        if (LOG_ENABLE) {
            Log.e(tag, (mtd ? getLogTagWithMethod() : "") + off);
        }
    }

    public static void v(String off) {
        if (LOG_ENABLE) {
            Log.v(TAG, getLogTagWithMethod() + off);
        }
    }

    public static void v(String tag, String off) {
        if (LOG_ENABLE) {
            Log.v(tag, getLogTagWithMethod() + off);
        }
    }

    public static void v(String tag, String off, boolean mtd) {
        if (LOG_ENABLE) {
            Log.v(tag, (mtd ? getLogTagWithMethod() : "") + off);
        }
    }

}
