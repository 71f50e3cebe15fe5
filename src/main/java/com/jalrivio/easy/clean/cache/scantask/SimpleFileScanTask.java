/*
 * Runs JunkScanEngine.scanSimpleFiles off the main thread and returns its JunkScanResult to an
 * optional callback. Findings use the same ScanProgress tags as FileScanTask: the adapter in scan
 * publishes tagged items, and dispatchProgress routes each one to the caller's listener on the
 * main thread. Step and progress reports skip that path and reach the listener directly. On
 * completion, finishScan delivers the result, posts FileScanFinishedEvent and tracks the duration
 * under its own event name.
 */
package com.jalrivio.easy.clean.cache.scantask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.event2.FileScanFinishedEvent;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.wechat.JunkScanEngine;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Same flow as FileScanTask, but it uses JunkScanEngine.scanSimpleFiles and also forwards step and
 * progress events.
 */
public class SimpleFileScanTask extends AsyncTask<Void, ScanProgress, JunkScanResult> {
    private ClassLogger logger = ClassLogger.forClass(getClass());
    private ResultCallback<JunkScanResult> callback;
    private ScanListener listener;
    /**
     * Set in onPreExecute and read in finishScan, so the tracked duration covers queueing as well
     * as scanning.
     */
    private long startTime;
    private Context context;

    @Override
    protected JunkScanResult doInBackground(Void... aVoids) {
        return scan(aVoids);
    }

    @Override
    protected void onPostExecute(JunkScanResult result) {
        finishScan(result);
    }

    @Override
    protected void onProgressUpdate(ScanProgress... values) {
        dispatchProgress(values);
    }

    public SimpleFileScanTask(Context context, ResultCallback<JunkScanResult> callback, ScanListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }

    protected JunkScanResult scan(Void... aVoids) {
        // Shadows the field and measures only the engine call for the log line.
        long startTime = System.currentTimeMillis();
        // Left null when no listener was supplied, so the engine gets null and no progress is
        // published or forwarded.
        ScanListener listener = null;
        if (this.listener != null) {
            listener = new ScanListener() {
                @Override
                public void onApkFound(File apkFile, ApkInfo apk) {
                    ScanProgress scanProgress = new ScanProgress(0, apkFile);
                    scanProgress.apkInfo = apk;

                    publishProgress(scanProgress);
                }

                @Override
                public void onFileFound(File simpleFile) {
                    publishProgress(new ScanProgress(1, simpleFile));
                }

                @Override
                public void onAdCacheFound(AdCacheModel adCache) {
                    ScanProgress scanProgress = new ScanProgress(2, null);
                    scanProgress.adCache = adCache;

                    publishProgress(scanProgress);
                }

                @Override
                public void onAppCacheFound(AppCacheModel appCacheModel) {
                    ScanProgress scanProgress = new ScanProgress(3, null);
                    scanProgress.appCache = appCacheModel;

                    publishProgress(scanProgress);
                }

                // Unlike the finding methods, these call the outer listener directly on whatever
                // thread the engine reports from, without publishProgress, so they are not moved
                // to the main thread. this.listener is non-null here because the adapter exists
                // only when it was set.
                @Override
                public void onStep(int step) {
                    SimpleFileScanTask.this.listener.onStep(step);
                }

                @Override
                public void onProgress(float progress, String text) {
                    SimpleFileScanTask.this.listener.onProgress(progress, text);
                }
            };
        }
        JunkScanResult scanResult = JunkScanEngine.scanSimpleFiles(context, listener);
        long endTime = System.currentTimeMillis();
        logger.log("duration = " + (endTime - startTime));
        return scanResult;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
    }

    protected void finishScan(JunkScanResult result) {
        // The callback gets the result before the FileScanFinishedEvent is sent and before the
        // duration is tracked.
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
        EventBus.getDefault().post(new FileScanFinishedEvent());

        // 打点
        long duration = (System.currentTimeMillis() - startTime) / 1000; //秒
        Map<String, String> data = new HashMap<>();
        // Same bucketing as FileScanTask. For example, 9 s stays "9", 23 s becomes "20", 999 s
        // becomes "900", and 1200 s is capped at "1000".
        if (duration <= 0) {
            data.put("time_duration", String.valueOf(duration));
        } else if (duration < 10) {
            data.put("time_duration", String.valueOf(duration));
        } else if (duration < 100) {
            data.put("time_duration", String.valueOf(duration / 10 * 10));
        } else if (duration < 1000) {
            data.put("time_duration", String.valueOf(duration / 100 * 100));
        } else {
            data.put("time_duration", "1000");
        }
        // The event name differs from FileScanTask's, so the two kinds of scan are recorded
        // separately.
        EventTracker.trackEventWithParams(context, "scan_simple_file_duration", data);
    }

    protected void dispatchProgress(ScanProgress... values) {
        super.onProgressUpdate(values);
        // scan publishes one item per call, so only the first element is examined. Unknown types
        // fall through and nothing is called.
        if (values != null && values.length > 0) {
            ScanProgress value = values[0];
            if (value.type == 1) {
                if (listener != null) {
                    listener.onFileFound(value.file);
                }
            } else if (value.type == 0) {
                if (listener != null) {
                    listener.onApkFound(value.file, value.apkInfo);
                }
            } else if (value.type == 2) {
                if (listener != null) {
                    listener.onAdCacheFound(value.adCache);
                }
            } else if (value.type == 3) {
                if (listener != null) {
                    listener.onAppCacheFound(value.appCache);
                }
            }
        }
    }
}
