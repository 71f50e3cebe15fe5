package com.jalrivio.easy.clean.cache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The alarm form of the keep-alive job (before Lollipop): restarts LocalService.
 */
public class AliveAlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalService.ensureRunning(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
