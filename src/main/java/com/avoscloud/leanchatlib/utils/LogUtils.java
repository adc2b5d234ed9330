package com.avoscloud.leanchatlib.utils;

import android.util.Log;

/**
 * The chat library's log; writes only while debugEnabled is set.
 */
public class LogUtils {

    private static final String TAG = "leanchatlib";

    public static boolean debugEnabled;

    public static void logException(Exception e) {
        if (debugEnabled) {
            Log.e(TAG, "", e);
        }
    }
}
