/*
 * One finding carried from the scanning thread to the main thread. Type selects the filled field:
 * 0 is the APK file with apkInfo, 1 is file, 2 is adCache and 3 is appCache.
 */
package com.jalrivio.easy.clean.cache.scantask;

import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;

import java.io.File;

public class ScanProgress {
    public int type;

    public File file;

    public ApkInfo apkInfo;

    public AdCacheModel adCache;
    public AppCacheModel appCache;

    public ScanProgress(int type, File file) {
        this.type = type;
        this.file = file;
    }
}
