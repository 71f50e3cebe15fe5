package com.jalrivio.easy.clean.cache.cleaner;

import com.tencent.mmkv.MMKV;

/**
 * Stores the time of named actions in MMKV, keyed by a per-subclass prefix.
 */
public abstract class ActionTimeRecorder {

    protected abstract String getPrefix();

    public long getRecordedTime(String key) {
        return getStore().decodeLong(buildKey(key), 0);
    }

    protected void recordTime(String key) {
        getStore().encode(buildKey(key), System.currentTimeMillis());
    }

    public long elapsedSince(String key) {
        return Math.abs(System.currentTimeMillis() - getRecordedTime(key));
    }

    private String buildKey(String key) {
        return getPrefix() + "_" + key;
    }

    private MMKV getStore()
    {
        return MMKV.mmkvWithID("action_recorder");
    }
}
