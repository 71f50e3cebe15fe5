/*
 * Keeps the latest battery status in one process-wide object, seeded from the sticky battery
 * broadcast and then replaced by the three on* handlers. Each handler rebuilds the status from its
 * intent, refreshes the CPU cleaner store when the whole-number temperature changes, updates the
 * BatteryTracker and posts a BatteryEvent. While no status has arrived, the getters query the
 * sticky broadcast or fall back to fixed defaults.
 */
package com.jalrivio.easy.clean.cache.core;

import android.content.Intent;
import android.content.IntentFilter;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.event.count.BatteryEvent;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.model.BatteryStatus;
import com.jalrivio.easy.clean.cache.model.BatteryTracker;
import com.jalrivio.easy.clean.cache.receiver.BatteryReceiver;

import org.greenrobot.eventbus.EventBus;

public class BatteryMonitor {
    /**
     * Status temperature divided by ten with integer division; 0 also means no reading yet, which
     * getDisplayTemperature replaces.
     */
    private int temperature = 0;
    private BatteryStatus status;
    private BatteryTracker tracker = new BatteryTracker();

    private static volatile BatteryMonitor instance;

    public static BatteryMonitor getInstance() {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor();
                    // Battery and charger broadcasts keep the status current from here on.
                    new BatteryReceiver(CleanApp.getInstance());
                }
            }
        }

        return instance;
    }

    private BatteryMonitor() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent stickyBroadcast = null;
        try {
            // Passing a null receiver only returns the current sticky battery intent and registers
            // nothing; on failure status stays null and temperature stays 0.
            stickyBroadcast = CleanApp.getInstance().registerReceiver(null, ifilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stickyBroadcast != null) {
            status = new BatteryStatus(stickyBroadcast);
            temperature = status.temperature / 10;
        }
    }

    public BatteryStatus getStatus() {
        return status;
    }

    public void onPowerConnected(Intent intent) {
        if (intent == null) {
            return;
        }

        status = new BatteryStatus(intent);
        // Runs before the tracker and the event, so BatteryEvent subscribers already see the new
        // status and temperature.
        notifyTemperatureChanged();
        tracker.onPowerConnected(status);
        // BatteryEvent 0, 1 and 2 tell subscribers whether connect, disconnect or change fired.
        EventBus.getDefault().post(new BatteryEvent(0));
    }

    public void onPowerDisconnected(Intent intent) {
        if (intent == null) {
            return;
        }

        status = new BatteryStatus(intent);
        notifyTemperatureChanged();
        tracker.onPowerDisconnected(status);
        EventBus.getDefault().post(new BatteryEvent(1));
    }

    public void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }

        status = new BatteryStatus(intent);
        notifyTemperatureChanged();
        tracker.onBatteryChanged(status);
        EventBus.getDefault().post(new BatteryEvent(2));
    }

    public int getRemainingChargeTime() {
        // Passes status as it is, which is null if no battery intent was ever obtained.
        return tracker.getChargingRemainTime(status);
    }

    private void notifyTemperatureChanged() {
        if (status == null) {
            return;
        }

        // Integer division maps 312 and 318 both to 31, so only a change in the whole value
        // refreshes the CPU store.
        int current = status.temperature / 10;
        if (current != temperature) {
            temperature = current;
            CpuCleaner.getStore().refresh();
        }
    }

    public boolean isCharging() {
        if (status != null) {
            return status.isCharging;
        }

        // With no status yet, the sticky intent is read once and cached; the result is false when
        // none is available.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = null;
        try {
            intent = CleanApp.getInstance().registerReceiver(null, ifilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent == null) {
            return false;
        }

        status = new BatteryStatus(intent);
        return status.isCharging;
    }

    public int getBatteryLevel() {
        if (status == null) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent intent = null;
            try {
                intent = CleanApp.getInstance().registerReceiver(null, ifilter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (intent != null) {
                status = new BatteryStatus(intent);
            }
        }

        // 100 is reported when no battery intent could be read.
        return status != null ? status.level : 100;
    }

    public int getDisplayTemperature() {
        // The random 25 to 35 value is cached in temperature, so repeated calls show the same
        // number until a real reading replaces it; a real reading that divides down to 0 is
        // replaced too.
        if (temperature == 0) {
            temperature = RandomUtil.randomRange(25, 35);
        }

        return temperature;
    }
}
