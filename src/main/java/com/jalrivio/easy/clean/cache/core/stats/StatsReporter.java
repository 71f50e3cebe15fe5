package com.jalrivio.easy.clean.cache.core.stats;

import com.tencent.mmkv.MMKV;

/**
 * Tallies ad outcomes per position code (1 splash, 2 speed popup, 6 wifi finish, 8 lock, 9 app
 * home, 10 common short, 11 finish popup, 14 home item...) in MMKV: how often they succeeded and
 * how often they failed.
 */
public class StatsReporter {
    private static final String KEY_PREFIX = "qlql_stats_report_";

    public static void report(int type, boolean success) {
        String key = KEY_PREFIX + type + (success ? "_success" : "_fail");
        MMKV.defaultMMKV().encode(key, MMKV.defaultMMKV().decodeInt(key, 0) + 1);
    }
}
