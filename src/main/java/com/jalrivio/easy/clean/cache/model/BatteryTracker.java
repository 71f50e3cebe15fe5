package com.jalrivio.easy.clean.cache.model;

import android.os.SystemClock;

/**
 * Measures the charging speed from the level changes seen since the charger was connected, and
 * estimates the minutes left until the battery is full.
 */
public class BatteryTracker {
    /**
     * Used until a level rise has been measured: 100 % in 150 minutes.
     */
    private static final long DEFAULT_MILLIS_PER_PERCENT = 90 * 1000;

    private long startTime;
    private int startLevel = -1;
    private long millisPerPercent = DEFAULT_MILLIS_PER_PERCENT;

    public void onPowerConnected(BatteryStatus status) {
        startTime = SystemClock.elapsedRealtime();
        startLevel = status.level;
    }

    public void onPowerDisconnected(BatteryStatus status) {
        startLevel = -1;
    }

    public void onBatteryChanged(BatteryStatus status) {
        if (!status.isCharging) {
            startLevel = -1;
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (startLevel < 0) {
            // Charging was already on when tracking began: measure from this level.
            startTime = now;
            startLevel = status.level;
        } else if (status.level > startLevel) {
            millisPerPercent = (now - startTime) / (status.level - startLevel);
        }
    }

    /**
     * Minutes until 100 %, 0 when the state is unknown or not charging.
     */
    public int getChargingRemainTime(BatteryStatus status) {
        if (status == null || !status.isCharging || status.level >= 100) {
            return 0;
        }
        return (int) ((100 - status.level) * millisPerPercent / 60000);
    }
}
