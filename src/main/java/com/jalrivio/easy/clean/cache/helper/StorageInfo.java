/*
 * Reports total, free and used bytes of the primary external storage. Every field stays 0 when
 * permission is missing, storage is not ready or no root directory is returned.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;

import java.io.File;

public class StorageInfo {
    public static StorageSpace getStorageSpace(Context context) {
        StorageSpace result = new StorageSpace();
        if (!PermissionHelper.hasStoragePermission(context)) {
            return result;
        }

        if (!FileUtil.isExternalStorageReady()) {
            return result;
        }

        File root = Environment.getExternalStorageDirectory();
        if (root == null) return result;
        StatFs sf = new StatFs(root.getPath());
        // The values are held in long before they are multiplied, so large volumes do not overflow
        // int. Free counts only blocks available to apps, so used = total - free includes reserved
        // blocks. Example: 4096-byte blocks with 1,000,000 total and 250,000 available give
        // 4,096,000,000 total and 1,024,000,000 free.
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        result.totalBytes = blockCount * blockSize;
        result.freeBytes = availCount * blockSize;
        result.usedBytes = result.totalBytes - result.freeBytes;
        return result;
    }

    public static class StorageSpace {
        public long totalBytes = 0L;
        public long freeBytes = 0L;
        public long usedBytes = 0L;
    }
}
