package com.jalrivio.easy.clean.cache;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The app as a phone starts it, for every test (robolectric.properties): the system's sticky
 * battery broadcast is there before the app reads it.
 */
public class DeviceCleanApp extends CleanApp {
    @Override
    public void onCreate() {
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        super.onCreate();
    }
}
