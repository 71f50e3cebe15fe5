package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.event.VideoCleanStateEvent;

import org.greenrobot.eventbus.EventBus;

public class VideoCleaner extends BaseCleaner<Object> {
    private static volatile VideoCleaner instance;

    private VideoCleaner() {
        super();
        refresh();
    }

    public static VideoCleaner getStore() {
        return getInstance();
    }

    public static VideoCleaner getInstance() {
        if (instance == null) {
            synchronized (VideoCleaner.class) {
                if (instance == null) {
                    instance = new VideoCleaner();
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
            EventBus.getDefault().post(new VideoCleanStateEvent());
        }
    }

    @Override
    protected String getPrefix() {
        return "video_cleaner";
    }
}
