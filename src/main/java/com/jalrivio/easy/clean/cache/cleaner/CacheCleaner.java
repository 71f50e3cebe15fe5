package com.jalrivio.easy.clean.cache.cleaner;

import com.tencent.mmkv.MMKV;

import com.jalrivio.easy.clean.cache.event.CacheCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.DateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class CacheCleaner extends BaseCleaner<Object> {
    private static volatile CacheCleaner instance;

    private CacheCleaner() {
        super();
        refresh();
    }

    public static CacheCleaner getStore() {
        return getInstance();
    }

    public static CacheCleaner getInstance() {
        if (instance == null) {
            synchronized (CacheCleaner.class) {
                if (instance == null) {
                    instance = new CacheCleaner();
                }
            }
        }
        return instance;
    }

    @Override
    public void refresh() {
        int oldLevel = level;
        long elapsed = elapsedSince("clean");
        long warning = getWarningOffset();
        long danger = getDangerOffset();
        if (elapsed < warning) {
            level = 0;
        } else if (elapsed < danger) {
            level = 1;
        } else {
            level = 2;
        }
        if (oldLevel != level) {
            EventBus.getDefault().post(new CacheCleanStateEvent());
        }
    }

    @Override
    protected String getPrefix() {
        return "cache_cleaner";
    }

    public void addCleanedSize(long deleteFileSize) {
        long timestamp = getRecordedTime("clean");
        long size = MMKV.defaultMMKV().decodeLong("qlql_clean_size_daily", 0);
        // The daily total starts over when the last clean was not today.
        if (!DateUtil.isToday(new Date(timestamp)))
        {
            size = 0;
        }
        size += deleteFileSize;
        MMKV.defaultMMKV().encode("qlql_clean_size_daily", size);

        size = MMKV.defaultMMKV().decodeLong("qlql_clean_size_total", 0);
        size += deleteFileSize;
        MMKV.defaultMMKV().encode("qlql_clean_size_total", size);
    }

    public long getDailyCleanSize() {
        // No clean has run today, so the stored daily total belongs to an earlier day.
        if (!DateUtil.isToday(new Date(getRecordedTime("clean"))))
        {
            return 0;
        }
        return MMKV.defaultMMKV().decodeLong("qlql_clean_size_daily", 0);
    }
}
