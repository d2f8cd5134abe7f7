/*
 * Thin wrappers over android.util.Log; each message passes through String.valueOf, so a null
 * message prints as "null" instead of reaching Log.
 */
package com.pridatra.catchtoy.util;

import android.util.Log;

/**
 * Log output.
 */
public class Logger {
    private static final String TAG = "catchtoy";

    /**
     * Checks the fixed "catchtoy" tag, not the tags callers pass to the other methods.
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
