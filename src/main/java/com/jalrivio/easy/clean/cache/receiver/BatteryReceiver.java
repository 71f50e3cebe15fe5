package com.jalrivio.easy.clean.cache.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalrivio.easy.clean.cache.core.BatteryMonitor;

/**
 * Feeds the battery broadcasts to BatteryMonitor. A charger broadcast carries no battery extras,
 * so the monitor gets the current sticky battery intent with it.
 */
public class BatteryReceiver extends BaseReceiver {
    public BatteryReceiver(Context context) {
        super(context);
    }

    @Override
    protected String[] getActions() {
        return new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED};
    }

    @Override
    protected void handleAction(Context context, String action, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            BatteryMonitor.getInstance().onBatteryChanged(intent);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            BatteryMonitor.getInstance().onPowerConnected(readBatteryIntent(context));
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            BatteryMonitor.getInstance().onPowerDisconnected(readBatteryIntent(context));
        }
    }

    private Intent readBatteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
