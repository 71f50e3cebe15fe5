/*
 * Runs app scans on a background executor and returns results on the main thread, keeping the
 * latest of each kind in fields. scan wraps startScanTask with a busy flag. AppScanTask stores the
 * installed-app result, calls the caller, then posts AppScanFinishedEvent and tracks a bucketed
 * duration. Both refresh methods use RunningAppsTask and differ only in which list they keep. A
 * main-looper Handler carries delayed refreshes: the schedule methods queue message 1 or 2,
 * handleMessage turns them into refreshes, and the getters cancel any pending one when they read
 * the cached list.
 */
package com.jalrivio.easy.clean.cache.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.event2.AppScanFinishedEvent;
import com.jalrivio.easy.clean.cache.helper.AppListUtil;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.AppInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppScanManager implements Handler.Callback {

    private Context context;
    /**
     * Bound to the main looper with this object as its callback, so handleMessage and the
     * refreshes it starts run on the main thread.
     */
    private Handler handler;
    private ClassLogger log = ClassLogger.getLogger(this.getClass());
    /**
     * Set by scan and cleared only in its wrapped callback, which runs from onPostExecute on the
     * main thread; startScanTask neither reads nor sets it.
     */
    private boolean scanning = false;
    private AppScanResult scanResult;
    private List<AppInfo> runningApps;
    private List<AppInfo> batteryApps;

    private static volatile AppScanManager instance;

    public static AppScanManager getInstance() {
        if (instance == null) {
            synchronized (AppScanManager.class) {
                if (instance == null) {
                    instance = new AppScanManager();
                }
            }
        }

        return instance;
    }

    private AppScanManager() {
        this.context = CleanApp.getInstance();
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public AppScanResult getScanResult() {
        return this.scanResult;
    }

    /**
     * A call made while a scan is running returns at once, and its callback is never invoked; only
     * the first caller hears the result.
     */
    public void scan(ResultCallback<AppScanResult> callback) {
        if (this.scanning) {
            return;
        }

        this.scanning = true;
        // The wrapper clears the flag before passing the result on, so the callback itself may
        // start a new scan.
        this.startScanTask(result -> {
            scanning = false;
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Public entry that skips the busy flag, so calling it directly can run scans in parallel,
     * each overwriting scanResult when it ends.
     */
    public void startScanTask(ResultCallback<AppScanResult> callback) {
        AppScanTask task = new AppScanTask(this.context, callback);
        task.executeOnExecutor(UserAgentManager.getInstance().getExecutor());
    }

    /**
     * mode goes straight to AppListUtil.getRecentApps, and the result replaces runningApps on the
     * main thread before the callback sees it.
     */
    public void refreshRunningApps(ResultCallback<List<AppInfo>> callback, int mode) {
        RunningAppsTask task = new RunningAppsTask(this.context, mode, result -> {
            log.d("refreshRunningApps finished");
            runningApps = result;
            if (callback != null) {
                callback.onResult(result);
            }
        });
        task.executeOnExecutor(UserAgentManager.getInstance().getExecutor());
    }

    /**
     * Same task and loader as refreshRunningApps, with the int passed as mode; only the field
     * written, batteryApps, tells the two apart.
     */
    public void refreshBatteryApps(ResultCallback<List<AppInfo>> callback, int useCount) {
        RunningAppsTask task = new RunningAppsTask(this.context, useCount, result -> {
            log.d("refreshBatteryApps finished");
            batteryApps = result;
            if (callback != null) {
                callback.onResult(result);
            }
        });
        task.executeOnExecutor(UserAgentManager.getInstance().getExecutor());
    }

    /**
     * Reading cancels any pending message 1 refresh; the list is null until a refresh has
     * finished.
     */
    public List<AppInfo> getRunningApps() {
        this.handler.removeMessages(1);
        return this.runningApps;
    }

    public List<AppInfo> getBatteryApps() {
        this.handler.removeMessages(2);
        return this.batteryApps;
    }

    // 1: refresh running apps, 2: refresh battery apps
    public void scheduleRunningRefresh() {
        // The delay is 30 * 1000 = 30000 ms; each call queues another message, and removeMessages
        // in the getter drops all of them.
        this.handler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    public void scheduleBatteryRefresh() {
        this.handler.sendEmptyMessageDelayed(2, 30 * 1000);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Both refreshes pass a null callback and mode 0, so they only update the cached lists;
        // every message, known or not, is reported as handled.
        switch (message.what) {
            case 1:
                this.refreshRunningApps(null, 0);
                break;
            case 2:
                this.refreshBatteryApps(null, 0);
                break;
        }

        return true;
    }

    /**
     * Keeps only packages for which PackageUtil.getAppInfo returns an entry, adding to both lists
     * together so index i in apps and in packageNames names the same app.
     */
    private AppScanResult scanInstalledApps(Context context) {
        List<String> packages = PackageUtil.getLauncherPackages(context);
        List<String> packageNames = new ArrayList<>();
        List<AppInfo> apps = new ArrayList<>();
        for (String packageName : packages) {
            AppInfo info = PackageUtil.getAppInfo(context, packageName);
            if (info == null) {
                continue;
            }
            apps.add(info);
            packageNames.add(packageName);
        }
        AppScanResult result = new AppScanResult();
        result.apps = apps;
        result.packageNames = packageNames;
        return result;
    }

    private class AppScanTask extends AsyncTask<Void, Void, AppScanResult> {
        private Context context;
        private ResultCallback<AppScanResult> callback;
        private long startTime;

        public AppScanTask(Context context, ResultCallback<AppScanResult> callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected AppScanResult doInBackground(Void... voids) {
            // This logged time counts only the work in milliseconds; the tracked duration below
            // starts in onPreExecute and also includes waiting on the executor.
            long now = System.currentTimeMillis();
            AppScanResult result = scanInstalledApps(this.context);
            long duration = System.currentTimeMillis() - now;
            log.d("scan app duration = " + duration);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(AppScanResult result) {
            super.onPostExecute(result);
            // Stored before the callback runs, so a callback that calls getScanResult already sees
            // this result.
            scanResult = result;
            if (callback != null) {
                callback.onResult(result);
            }

            EventBus.getDefault().post(new AppScanFinishedEvent());

            // Whole seconds, bucketed to limit distinct values: 7 stays "7", 57 becomes "50", 345
            // becomes "300", and anything from 1000 up is sent as "1000".
            long timeDuration = (System.currentTimeMillis() - startTime) / 1000;
            Map<String, String> params = new HashMap<>();
            if (timeDuration <= 0) {
                params.put("time_duration", String.valueOf(timeDuration));
            } else if (timeDuration < 10) {
                params.put("time_duration", String.valueOf(timeDuration));
            } else if (timeDuration < 100) {
                params.put("time_duration", String.valueOf((timeDuration / 10) * 10));
            } else if (timeDuration < 1000) {
                params.put("time_duration", String.valueOf((timeDuration / 100) * 100));
            } else {
                params.put("time_duration", "1000");
            }
            EventTracker.trackEventWithParams(AppScanManager.this.context, "scan_app_duration", params);
        }
    }

    private class RunningAppsTask extends AsyncTask<Void, Void, List<AppInfo>> {
        private Context context;
        private int mode;
        private ResultCallback<List<AppInfo>> callback;

        public RunningAppsTask(Context context, int useCount, ResultCallback<List<AppInfo>> callback) {
            this.context = context;
            this.mode = useCount;
            this.callback = callback;
        }

        @Override
        protected List<AppInfo> doInBackground(Void... voids) {
            long now = System.currentTimeMillis();
            List<AppInfo> apps = AppListUtil.getRecentApps(this.context, this.mode);
            long duration = System.currentTimeMillis() - now;
            log.d("scan running app duration = " + duration);
            return apps;
        }

        @Override
        protected void onPostExecute(List<AppInfo> apps) {
            super.onPostExecute(apps);
            if (callback != null) {
                callback.onResult(apps);
            }
        }
    }

    /**
     * Filled only by scanInstalledApps, with apps and packageNames of equal length in matching
     * order.
     */
    public static class AppScanResult {
        public List<AppInfo> apps;
        public List<String> packageNames;
    }
}
