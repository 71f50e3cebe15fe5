package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.event.NotificationCleanStateEvent;

import org.greenrobot.eventbus.EventBus;

public class NotificationCleaner extends BaseCleaner<Object> {
    private static volatile NotificationCleaner instance;

    private NotificationCleaner() {
        super();
        refresh();
    }

    public static NotificationCleaner getInstance() {
        if (instance == null) {
            synchronized (NotificationCleaner.class) {
                if (instance == null) {
                    instance = new NotificationCleaner();
                }
            }
        }
        return instance;
    }

    @Override
    public void refresh() {
        int current = level;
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
        if (current != level) {
            EventBus.getDefault().post(new NotificationCleanStateEvent());
        }
    }

    @Override
    protected String getPrefix() {
        return "notification_cleaner";
    }
}
