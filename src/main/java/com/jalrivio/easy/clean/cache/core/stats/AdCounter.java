package com.jalrivio.easy.clean.cache.core.stats;

import com.tencent.mmkv.MMKV;

/**
 * Counts ad impressions (and pushed messages by name) in MMKV: the total since the last reset,
 * the lock-screen and popup shows, and splash shows by ad type.
 */
public class AdCounter {
    private static final String KEY_PREFIX = "qlql_ad_counter_";
    private static final AdCounter instance = new AdCounter();

    public static AdCounter getInstance() {
        return instance;
    }

    public void reset() {
        MMKV.defaultMMKV().encode(KEY_PREFIX + "total", 0);
    }

    public void increment() {
        increment("total");
    }

    public void increment(String name) {
        String key = KEY_PREFIX + name;
        MMKV.defaultMMKV().encode(key, MMKV.defaultMMKV().decodeInt(key, 0) + 1);
    }

    public void record(int adType) {
        increment("splash_" + adType);
    }
}
