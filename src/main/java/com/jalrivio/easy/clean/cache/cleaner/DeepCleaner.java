package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.event.DeepCleanStateEvent;

import org.greenrobot.eventbus.EventBus;

public class DeepCleaner extends BaseCleaner<Object> {
    private static volatile DeepCleaner instance;

    private DeepCleaner() {
        super();
        refresh();
    }

    public static DeepCleaner getStore() {
        return getInstance();
    }

    public static DeepCleaner getInstance() {
        if (instance == null) {
            synchronized (DeepCleaner.class) {
                if (instance == null) {
                    instance = new DeepCleaner();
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
            EventBus.getDefault().post(new DeepCleanStateEvent());
        }
    }

    @Override
    protected String getPrefix() {
        return "speed_deep_cleaner";
    }
}
