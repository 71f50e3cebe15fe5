package com.jalrivio.easy.clean.cache.wechat;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.scantask.FileScanTask;
import com.jalrivio.easy.clean.cache.scantask.ScanListener;
import com.jalrivio.easy.clean.cache.scantask.SimpleFileScanTask;

import java.io.File;
import java.util.List;

/**
 * Runs the junk scan and keeps its last result for the home tab, the alerts and the result page.
 */
public class CacheScanner {
    private static volatile CacheScanner instance;
    private JunkScanResult result;
    private boolean backgroundScanning;

    private CacheScanner() {
    }

    public static CacheScanner getInstance() {
        if (instance == null) {
            synchronized (CacheScanner.class) {
                if (instance == null) {
                    instance = new CacheScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Scans again; found items reach the listener (may be null) and the result the callback, both
     * on the main thread.
     */
    public void scan(ResultCallback<JunkScanResult> callback, ScanListener listener) {
        new SimpleFileScanTask(CleanApp.getInstance(), value -> {
            result = value;
            if (callback != null) {
                callback.onResult(value);
            }
        }, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the last result (null before the first scan) and starts a scan in the background
     * to renew it.
     */
    public JunkScanResult scan() {
        if (!backgroundScanning) {
            backgroundScanning = true;
            new FileScanTask(CleanApp.getInstance(), value -> {
                backgroundScanning = false;
                result = value;
            }, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return result;
    }

    public JunkScanResult getResult() {
        return result;
    }

    public JunkScanResult getScanResult() {
        return getResult();
    }

    /**
     * Deletes the files in the background, drops them from the last result, then calls the
     * callback (may be null) on the main thread.
     */
    public void deleteFiles(List<File> files, Callback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (File file : files) {
                FileUtil.deleteFile(file.getAbsolutePath());
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result != null && result.files != null) {
                    result.files.removeAll(files);
                }
                if (callback != null) {
                    callback.onComplete();
                }
            });
        });
    }
}
