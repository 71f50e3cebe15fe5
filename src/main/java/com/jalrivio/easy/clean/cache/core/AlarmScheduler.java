package com.jalrivio.easy.clean.cache.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.service.AliveAlarmService;
import com.jalrivio.easy.clean.cache.service.NotificationAlarmService;

/**
 * Alarm fallback for versions below Lollipop; from Lollipop on both methods do nothing, and
 * JobSchedulerHelper covers those versions.
 */
public class AlarmScheduler {

    private Context context;

    private AlarmScheduler() {
        this.context = CleanApp.getInstance();
    }

    private static volatile AlarmScheduler instance;

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    public void scheduleAliveAlarm() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setClass(context, AliveAlarmService.class);
            // The request code differs from the notification alarm's. Calling again with the same
            // intent and code yields the same PendingIntent, so setRepeating replaces the earlier
            // alarm rather than adding a second.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            // The trigger time is absolute elapsed time since boot, so 60 000 ms is normally
            // already past and the first run is immediate. After that it runs every 60 000 ms,
            // waking the device.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 60 * 1000, 60 * 1000, pendingIntent);
        }
    }

    public void scheduleNotificationAlarm() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setClass(context, NotificationAlarmService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, 0);
            // 3 * 60 * 60 * 1000 = 10 800 000 ms (three hours), well inside int range.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 3 * 60 * 60 * 1000, 3 * 60 * 60 * 1000, pendingIntent);
        }
    }
}
