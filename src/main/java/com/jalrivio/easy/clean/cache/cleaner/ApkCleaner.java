package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.event.FileCleanStateEvent;

import org.greenrobot.eventbus.EventBus;

public class ApkCleaner extends BaseCleaner<Object> {
    private static volatile ApkCleaner instance;

    private ApkCleaner() {
        super();
        refresh();
    }

    public static ApkCleaner getStore() {
        return getInstance();
    }

    public static ApkCleaner getInstance() {
        if (instance == null) {
            synchronized (ApkCleaner.class) {
                if (instance == null) {
                    instance = new ApkCleaner();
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
            EventBus.getDefault().post(new FileCleanStateEvent());
        }
    }

    @Override
    protected String getPrefix() {
        return "apk_cleaner";
    }
}
