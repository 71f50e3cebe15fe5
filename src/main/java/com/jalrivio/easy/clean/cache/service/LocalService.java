package com.jalrivio.easy.clean.cache.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.jalrivio.easy.clean.cache.alert.AlertNotificationManager;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.AlarmScheduler;
import com.jalrivio.easy.clean.cache.core.ClipboardMonitor;
import com.jalrivio.easy.clean.cache.core.JobSchedulerHelper;
import com.jalrivio.easy.clean.cache.event.count.TimeTickEvent;
import com.jalrivio.easy.clean.cache.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.receiver.BaseReceiver;
import com.jalrivio.easy.clean.cache.receiver.PackageChangeReceiver;
import com.jalrivio.easy.clean.cache.receiver.ScreenStateReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * The foreground service that keeps the app running: it shows the permanent notification, holds
 * the screen receiver (lock pages, pop-ups), the package receiver and the minute tick of the lock
 * pages' clocks, schedules the keep-alive and alert jobs, and sends the due alert notification.
 */
public class LocalService extends Service {
    public static final int NOTIFICATION_ID = 1001;
    private static final ClassLogger log = ClassLogger.forClass(LocalService.class);

    private BroadcastReceiver screenStateReceiver;
    private BroadcastReceiver timeTickReceiver;
    private BroadcastReceiver packageChangeReceiver;

    public static void ensureRunning(Context context) {
        Intent intent = new Intent(context, LocalService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            log.d("start failed: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, NotificationHelper.buildPermanentNotification(this));
        screenStateReceiver = new ScreenStateReceiver(this);
        timeTickReceiver = new BaseReceiver(this) {
            @Override
            protected String[] getActions() {
                return new String[]{Intent.ACTION_TIME_TICK};
            }

            @Override
            protected void handleAction(Context context, String action, Intent intent) {
                EventBus.getDefault().post(new TimeTickEvent());
            }
        };
        packageChangeReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getApplicationContext().registerReceiver(packageChangeReceiver, filter);
        JobSchedulerHelper.getInstance().scheduleAliveJob();
        JobSchedulerHelper.getInstance().scheduleNotificationJob();
        AlarmScheduler.getInstance().scheduleAliveAlarm();
        AlarmScheduler.getInstance().scheduleNotificationAlarm();
        ClipboardMonitor.getInstance().startListening();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlertNotificationManager.getInstance().checkAndSendAlert();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Context app = getApplicationContext();
        app.unregisterReceiver(screenStateReceiver);
        app.unregisterReceiver(timeTickReceiver);
        app.unregisterReceiver(packageChangeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
