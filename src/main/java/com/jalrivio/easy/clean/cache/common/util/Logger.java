/*
 * Writes to Android's log under a fixed tag: log at info level, d at debug and e at error. error
 * and logException forward to the e overloads.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.util.Log;

/**
 * App-wide static log under one tag.
 */
public class Logger {
    private static final String TAG = "CleanApp";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(Object message) {
        // String.valueOf prints a null message as "null" rather than throwing.
        log(String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        // Passing the throwable as well adds its stack trace after the toString message.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void error(String message) {
        e(message);
    }

    public static void logException(Exception exception) {
        e(exception);
    }
}
