/*
 * Receives scan findings (APK, plain file, ad cache and app cache hits) plus step and progress
 * reports. The scan tasks forward the four finding kinds on the main thread.
 */
package com.jalrivio.easy.clean.cache.scantask;

import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;

import java.io.File;

public interface ScanListener {
    void onApkFound(File apkFile, ApkInfo apk);

    void onFileFound(File file);

    void onAdCacheFound(AdCacheModel adCache);

    void onAppCacheFound(AppCacheModel appCacheModel);

    void onStep(int step);

    void onProgress(float progress, String text);
}
