/*
 * Reports an installed package's total size (cache, data and code or app bytes) to one
 * SizeListener held on a lazily created shared instance. Callers set the listener with setListener
 * and then call queryCacheSize. On API 26 and up that uses StorageStatsManager; below that it
 * makes a reflective PackageManager call. Results arrive through the listener rather than as
 * return values. Every caller of the instance shares the listener field, so a later setListener
 * redirects results of legacy queries that are still pending.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

public class CacheSizeQuery {
    public SizeListener listener;
    private static volatile CacheSizeQuery instance;

    private CacheSizeQuery() {
    }

    /**
     * Double-checked locking: the volatile field makes sure other threads see the instance only
     * once it is fully constructed.
     */
    public static CacheSizeQuery getInstance() {
        if (instance == null) {
            synchronized (CacheSizeQuery.class) {
                if (instance == null) {
                    instance = new CacheSizeQuery();
                }
            }
        }
        return instance;
    }

    public void queryCacheSize(Context context, String pkgName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryStorageStats(context, pkgName);
        } else {
            queryPackageSizeLegacy(context, pkgName);
        }
    }

    /**
     * Sums cache, data and app bytes for the package's uid on each storage volume and calls the
     * listener once per volume, so two addressable volumes give two callbacks. Any exception that
     * escapes the loop is reported as a size of 0.
     */
    public void queryStorageStats(Context context, String pkgName) {
        try {
            StorageStatsManager storageStatsManager = (StorageStatsManager)context.getSystemService(Context.STORAGE_STATS_SERVICE);
            final StorageManager storageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
                String uuidStr = storageVolume.getUuid();
                UUID uuid;
                try {
                    // A null UUID marks the primary shared volume, which StorageStatsManager
                    // addresses with StorageManager.UUID_DEFAULT.
                    uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    // Volumes identified by a short filesystem id cannot be addressed here.
                    continue;
                }
                // The uid lookup is repeated for each volume and gives -1 for an unknown package.
                int uid = getPackageUid(context, pkgName);
                StorageStats stats = null;
                try {
                    stats = storageStatsManager.queryStatsForUid(uuid, uid);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onSizeResult(stats.getCacheBytes() + stats.getDataBytes() + stats.getAppBytes());
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onSizeResult(0);
            }
        }
    }

    public void queryPackageSizeLegacy(Context context, String pkgName) {
        try {
            // 旧版系统通过反射调用隐藏接口获取应用大小
            final Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // The system calls the observer back asynchronously, so the listener fires after this
            // method returns. If reflection throws, the exception is only printed and the listener
            // is never called.
            method.invoke(context.getPackageManager(), pkgName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    if (listener != null) {
                        listener.onSizeResult(pStats.cacheSize + pStats.dataSize + pStats.codeSize);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getPackageUid(Context context, String pkgName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns this so calls chain, as in getInstance().setListener(l).queryCacheSize(ctx, pkg).
     * Passing null silences all results.
     */
    public CacheSizeQuery setListener(SizeListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SizeListener {
        void onSizeResult(long size);
    }
}
