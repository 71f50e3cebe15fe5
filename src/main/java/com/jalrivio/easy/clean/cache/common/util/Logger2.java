package com.jalrivio.easy.clean.cache.common.util;

import android.util.Log;

/**
 * Log tagged with a class name. log/debug/info also stand as static calls (tag "Logger2"); Java
 * instance calls resolve to them. Kotlin, which cannot call a static through an instance, reaches
 * log through the instance overload.
 */
public class Logger2 {
    private static final String DEFAULT_TAG = "Logger2";

    private final String tag;

    public Logger2(Class<?> clazz) {
        this.tag = clazz.getSimpleName();
    }

    public static Logger2 forClass(Class<?> clazz) {
        return new Logger2(clazz);
    }

    public static Logger2 getLogger(Class<?> clazz) {
        return new Logger2(clazz);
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
