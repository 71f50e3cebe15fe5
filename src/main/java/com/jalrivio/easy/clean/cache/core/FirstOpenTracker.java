package com.jalrivio.easy.clean.cache.core;

import com.tencent.mmkv.MMKV;

/**
 * Remembers when the app was first opened (CleanApp records it at start).
 */
public class FirstOpenTracker {
    private static final String KEY_FIRST_OPEN = "qlql_first_open_time";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final FirstOpenTracker instance = new FirstOpenTracker();

    public static FirstOpenTracker getInstance() {
        return instance;
    }

    public void recordFirstOpen() {
        if (MMKV.defaultMMKV().decodeLong(KEY_FIRST_OPEN, 0) == 0) {
            MMKV.defaultMMKV().encode(KEY_FIRST_OPEN, System.currentTimeMillis());
        }
    }

    /**
     * Day of use, counting the first day as 1.
     */
    public int getDaysSinceFirstOpen() {
        recordFirstOpen();
        long firstOpen = MMKV.defaultMMKV().decodeLong(KEY_FIRST_OPEN, 0);
        return (int) ((System.currentTimeMillis() - firstOpen) / DAY_MILLIS) + 1;
    }
}
