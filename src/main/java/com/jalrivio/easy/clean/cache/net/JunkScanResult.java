package com.jalrivio.easy.clean.cache.net;

import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;

import java.io.File;
import java.util.List;

/**
 * Aggregated scan output built by JunkScanEngine and handed to ResultCallback on completion.
 */
public class JunkScanResult {
    public List<AdCacheModel> adCacheModels;
    public List<AppCacheModel> appCacheModels;
    public List<File> files;
    public List<ApkInfo> apkInfos;
}
