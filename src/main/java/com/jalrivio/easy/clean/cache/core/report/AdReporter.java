package com.jalrivio.easy.clean.cache.core.report;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.tencent.mmkv.MMKV;

/**
 * Tallies the loads of each ad source (its code or position id) in MMKV: how often it filled and
 * how often it failed. Errors are logged with their code and message.
 */
public class AdReporter {
    private static final String KEY_PREFIX = "qlql_ad_report_";
    private static final AdReporter instance = new AdReporter();
    private final ClassLogger log = ClassLogger.getLogger(getClass());

    public static AdReporter getInstance() {
        return instance;
    }

    public void reportLoadSuccess(String adId, long loadTimeMs) {
        count(adId + "_success");
    }

    public void reportLoadFailure(String adId, int code, long loadTimeMs) {
        count(adId + "_fail");
    }

    public void reportError(String adId, int code, String msg) {
        log.log("ad " + adId + " error " + code + ": " + msg);
    }

    private void count(String name) {
        String key = KEY_PREFIX + name;
        MMKV.defaultMMKV().encode(key, MMKV.defaultMMKV().decodeInt(key, 0) + 1);
    }
}
