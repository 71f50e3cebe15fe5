/*
 * Builds and caches the HTTP User-Agent string and the persistent user id it embeds, and hands out
 * a shared cached thread pool. The user id is looked up in memory, then in MMKV, then in a file in
 * a hidden storage directory. Only when all three are empty is it derived from the device id and
 * written to both MMKV and the file.
 */
package com.jalrivio.easy.clean.cache.core;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.util.HashUtil;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.helper.DeviceInfo;
import com.jalrivio.easy.clean.cache.helper.FileIoUtil;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.helper.StorageDirs;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * HTTP User-Agent 管理
 */
public class UserAgentManager {

    private static volatile UserAgentManager instance;

    private ClassLogger logger = ClassLogger.getLogger(getClass());

    private Context context;
    private Executor executor;

    private String userAgent;
    private String userId;

    public static UserAgentManager getInstance() {
        if (instance == null) {
            synchronized (UserAgentManager.class) {
                if (instance == null) {
                    instance = new UserAgentManager();
                }
            }
        }
        return instance;
    }

    private UserAgentManager() {
        // Takes the application instance from CleanApp, so the singleton does not hold an
        // Activity.
        context = CleanApp.getInstance();
    }

    /**
     * 获取全局共享线程池
     */
    public Executor getExecutor() {
        if (executor == null) {
            // Created on first call; a cached pool starts threads on demand and reuses idle ones.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * 获取 User-Agent
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            String appName = context.getString(R.string.internal_app_name);
            String appId = context.getString(R.string.internal_app_id);
            String versionName = PackageUtil.getVersionName(context, context.getPackageName());
            String userId = getUserId();
            String installSource = PackageUtil.getInstallSource(context);
            String brandName = PackageUtil.getBrandName();
            // Gives "<http.agent>
            // android/<appName>/<appId>/<version>/<userId>/<installSource>/<brand>". The string is
            // cached once built, so later changes to any part are not seen by this instance.
            userAgent = String.format("%s android/%s/%s/%s/%s/%s/%s",
                    System.getProperty("http.agent"), appName, appId, versionName, userId, installSource, brandName);
            logger.log("User-Agent = " + userAgent);
        }
        return userAgent;
    }

    /**
     * 获取用户的唯一标识
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            // MMKV is checked first, so its value wins over the file's.
            userId = MMKV.defaultMMKV().decodeString("qlql_user_id", null);
            if (TextUtils.isEmpty(userId)) {
                userId = generateUserId(context);
                if (TextUtils.isEmpty(userId)) {
                    // Fallback id is a hash of the device id, "_" and the app id, so it repeats
                    // for the same device and app as long as DeviceInfo.getDeviceId returns the
                    // same value.
                    userId = HashUtil.hash(DeviceInfo.getDeviceId(context) + "_"
                            + context.getString(R.string.internal_app_id));
                    MMKV.defaultMMKV().encode("qlql_user_id", userId);
                    saveUserId(context, userId);
                }
            }
        }
        return userId;
    }

    private String generateUserId(Context context) {
        // Reads the id back from the hidden-dir file; it does not create a new one.
        return FileIoUtil.readFile(StorageDirs.getHiddenDir(context));
    }

    private boolean saveUserId(Context context, String userId) {
        // Writes the id to the same hidden-dir file that generateUserId reads.
        return FileIoUtil.writeFile(userId, StorageDirs.getHiddenDir(context));
    }

}
