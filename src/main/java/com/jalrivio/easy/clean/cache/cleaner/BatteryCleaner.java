package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.core.BatteryMonitor;

public class BatteryCleaner extends BaseCleaner<Object> {
    private static volatile BatteryCleaner instance;

    private BatteryCleaner() {
        super();
        refresh();
    }

    public static BatteryCleaner getStore() {
        return getInstance();
    }

    public static BatteryCleaner getInstance() {
        if (instance == null) {
            synchronized (BatteryCleaner.class) {
                if (instance == null) {
                    instance = new BatteryCleaner();
                }
            }
        }
        return instance;
    }

    @Override
    public int getScore() {
        if (isRecentlyCleaned()) {
            return 0;
        }
        if (BatteryMonitor.getInstance().getBatteryLevel() > 50) {
            return super.getScore();
        }
        return super.getScore() + 2;
    }

    @Override
    public int getDialogPriority() {
        if (isRecentlyCleaned() || isDialogAlertRecent()) {
            return 0;
        }
        int batteryLevel = BatteryMonitor.getInstance().getBatteryLevel();
        if (batteryLevel > 60) {
            return 0;
        }
        if (batteryLevel > 30) {
            return super.getDialogPriority();
        }
        return super.getDialogPriority() + 3;
    }

    @Override
    public void refresh() {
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
    }

    @Override
    protected String getPrefix() {
        return "battery_cleaner";
    }
}
