package com.jalrivio.easy.clean.cache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrivio.easy.clean.cache.alert.AlertNotificationManager;

/**
 * The alarm form of the alert job (before Lollipop): sends the alert notification when one is due.
 */
public class NotificationAlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlertNotificationManager.getInstance().checkAndSendAlert();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
