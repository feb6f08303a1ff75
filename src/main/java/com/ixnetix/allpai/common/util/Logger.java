/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null", so Log is
 * never handed null.
 */
package com.ixnetix.allpai.common.util;

import android.util.Log;

public class Logger {
    /**
     * Tag used by the one-argument info and error.
     */
    private static final String TAG = "allpai";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
