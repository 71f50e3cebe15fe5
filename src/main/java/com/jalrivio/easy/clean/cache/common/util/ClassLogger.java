package com.jalrivio.easy.clean.cache.common.util;

import android.util.Log;

/**
 * Log tagged with a class name. log/debug/info also stand as static calls (tag "ClassLogger"); Java
 * instance calls resolve to them. Kotlin, which cannot call a static through an instance, reaches
 * log through the instance overload.
 */
public class ClassLogger {
    private static final String DEFAULT_TAG = "ClassLogger";

    private final String tag;

    public ClassLogger(Class<?> clazz) {
        this.tag = clazz.getSimpleName();
    }

    public static ClassLogger forClass(Class<?> clazz) {
        return new ClassLogger(clazz);
    }

    public static ClassLogger getLogger(Class<?> clazz) {
        return new ClassLogger(clazz);
    }

    public void d(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void log(Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(DEFAULT_TAG, String.valueOf(message));
    }
}
