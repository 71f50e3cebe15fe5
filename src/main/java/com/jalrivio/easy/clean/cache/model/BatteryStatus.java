/*
 * Reads the battery extras of an ACTION_BATTERY_CHANGED intent once, in the constructor, into
 * plain fields; nothing updates them afterwards.
 */
package com.jalrivio.easy.clean.cache.model;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery state carried by an ACTION_BATTERY_CHANGED intent.
 */
public class BatteryStatus {
    /**
     * Percent, 0 to 100.
     */
    public int level;
    /**
     * Tenths of a degree Celsius.
     */
    public int temperature;
    public boolean isCharging;
    public boolean isBatteryFull;

    public BatteryStatus(Intent intent) {
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to percent, e.g. raw 150 on scale 200 gives 75; with no scale extra
        // the default 100 keeps the raw value, and a scale of 0 or less also keeps it.
        level = scale > 0 ? rawLevel * 100 / scale : rawLevel;
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        isBatteryFull = status == BatteryManager.BATTERY_STATUS_FULL;
        // A plugged-in source counts as charging even when the status says discharging.
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || isBatteryFull || plugged != 0;
    }
}
