/*
 * Starts the app-wide services once per process and gives a main-thread handler for posting work.
 * onCreate stores the instance that getInstance returns and creates the handler first, so both are
 * null until the platform has run it. MMKV is then initialized before the first-open record and
 * the managers that read it, and the local service is started last. postOnMainThread and
 * postDelayed queue runnables on the main looper through that one handler, so they also need
 * onCreate to have run.
 */
package com.jalrivio.easy.clean.cache;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.common.app.AppSession;
import com.jalrivio.easy.clean.cache.core.FirstOpenTracker;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.push.MiPushManager;
import com.jalrivio.easy.clean.cache.push.UmengPushManager;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.tencent.mmkv.MMKV;

public class CleanApp extends Application {
    private static CleanApp instance;

    private Handler mainHandler;

    public static CleanApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other step, so getInstance already returns this object while the calls
        // below run.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Before any singleton: the remote config, recorders and settings read MMKV.
        MMKV.initialize(this);
        FirstOpenTracker.getInstance().recordFirstOpen();
        registerActivityLifecycleCallbacks(AppSession.getInstance());
        AdManagerRouter.getInstance().init(this);
        RemoteConfigManager.getInstance().refreshIfExpired();
        MiPushManager.getInstance().init(this);
        UmengPushManager.getInstance().init(this);
        PushPermissionManager.getInstance().initPush(this);
        // The local service registers the screen receiver and schedules the jobs, alarms and
        // clipboard watch.
        LocalService.ensureRunning(this);
    }

    public void postOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
