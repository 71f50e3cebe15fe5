/*
 * Holds the app's RemoteConfig. At construction it is loaded from the last cached download in
 * MMKV, or else from the bundled config.json asset, and it is replaced whenever a network fetch
 * parses. Every source goes through parseConfig, which unwraps an ApiResponse envelope, decrypts
 * its payload and maps the JSON to RemoteConfig, returning null at any failed step.
 * refreshIfExpired limits fetches to one per hour using a persisted timestamp, and isEnabled gates
 * a time window that depends on package name and install source.
 */
package com.jalrivio.easy.clean.cache.core;

import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.FileIoUtil;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.net2.ApiClient;
import com.jalrivio.easy.clean.cache.net2.ApiHelper;
import com.jalrivio.easy.clean.cache.net2.RequestCallback;
import com.jalrivio.easy.clean.cache.net2.model.ApiResponse;
import com.jalrivio.easy.clean.cache.net2.model.JsonResult;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigManager {
    private final ClassLogger log = ClassLogger.getLogger(this.getClass());
    private long lastUpdateTime;
    private RemoteConfig config;

    private static volatile RemoteConfigManager instance;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }

        return instance;
    }

    private RemoteConfigManager() {
        String json = MMKV.defaultMMKV().decodeString("qlql_remote_config_new", null);
        if (TextUtils.isEmpty(json)) {
            json = FileIoUtil.readAssetText(CleanApp.getInstance(), "config.json");
        }
        // Cached and bundled text share this format; a non-empty but unparseable cache falls
        // through to a default RemoteConfig, not to the asset.
        this.config = parseConfig(json);
        if (this.config == null) {
            this.config = new RemoteConfig();
        }
        // 初始化部分字段数据
        this.config.initData();

        // 0 when never stored, which makes refreshIfExpired fetch at once.
        this.lastUpdateTime = MMKV.defaultMMKV().decodeLong("qlql_config_update_time", 0L);
        log.d(this.config.toString());
    }

    public RemoteConfig getConfig() {
        return this.config;
    }

    /**
     * True only when running under one specific package name; every other build gets false.
     */
    public boolean isEnabled() {
        String packageName = CleanApp.getInstance().getPackageName();
        if ("com.jalrivio.super.wifi.security".equals(packageName)) {
            return this.isWithinVendorWindow();
        }

        return false;
    }

    /**
     * Splash ads are off while the review window is on (isEnabled).
     */
    public boolean isSplashAdDisabled() {
        return isEnabled();
    }

    private boolean isWithinVendorWindow() {
        // Seconds since the epoch, compared with a fixed cutoff chosen by install source; any
        // unlisted source keeps endTime 0, so the check is never true and only the config flag
        // decides.
        long totalSeconds = System.currentTimeMillis() / 1000;
        String vendor = PackageUtil.getInstallSource(CleanApp.getInstance());
        long endTime = 0;
        switch (vendor) {
            case "huawei":
                endTime = 1617948000;
                break;
            case "oppo":
            case "vivo":
            case "xiaomi":
                endTime = 1617861600;
                break;
        }

        if (totalSeconds < endTime) {
            return true;
        }

        // After the cutoff, the isRetinaScreen flag of the current config decides.
        return this.config.isRetinaScreen;
    }

    public void refreshIfExpired() {
        long now = System.currentTimeMillis();
        // 1. 首次启动的时候需要刷新
        // 2. 距上次刷新超过1小时，需要刷新
        boolean needRefresh = lastUpdateTime == 0
                || Math.abs(now - lastUpdateTime) > 3600000L;
        // Math.abs also triggers a refresh when the clock has moved back by more than an hour; the
        // fetch itself is posted to the main thread.
        if (needRefresh) {
            CleanApp.getInstance().postOnMainThread(() -> refreshConfig(null));
        }
    }

    public void refreshConfig(Callback callback) {
        // Stamped and persisted before the request, so a failed fetch still counts as an attempt
        // and the next automatic try waits another hour.
        lastUpdateTime = System.currentTimeMillis();
        MMKV.defaultMMKV().encode("qlql_config_update_time", lastUpdateTime);
        fetchConfig((result, cfg) -> {
            Map<String, String> params = new HashMap<>();
            if (cfg != null) {
                params.put("result", "1");
                // The raw encrypted body is cached only when it parsed, so the constructor can
                // read it back through parseConfig on the next launch.
                MMKV.defaultMMKV().encode("qlql_remote_config_new", result);
                this.config = cfg;
                this.config.initData();
            } else {
                params.put("result", "0");
            }
            // result is "1" on success and "0" on network failure or an unparseable body; the
            // callback runs in both cases.
            EventTracker.trackEventWithParams(CleanApp.getInstance(), "remote_config_result", params);

            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    private void fetchConfig(ConfigCallback callback) {
        String url = "https://static.config-cdn.example/config/cleaner/vivo/config-1.json";
        log.d("config url = " + url);
        ApiClient.getInstance().get(url, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                log.d("result = " + result);
                // A body that does not parse reaches the caller as a non-null result with a null
                // config, which refreshConfig counts as a failure.
                RemoteConfig cfg = parseConfig(result);
                if (callback != null) {
                    callback.onConfigResult(result, cfg);
                }
            }

            @Override
            public void onFailure() {
                log.d("onFailure");
                if (callback != null) {
                    callback.onConfigResult(null, null);
                }
            }
        });
    }

    private RemoteConfig parseConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // Input without encryptedData is rejected before decryption; the decrypted text must
        // itself be a JsonResult whose data is a RemoteConfig.
        ApiResponse response = ApiResponse.parse(json);
        if (response == null || TextUtils.isEmpty(response.encryptedData)) {
            return null;
        }

        String text = ApiHelper.decryptData(CleanApp.getInstance(), response.encryptedData);
        log.d("decode result data = " + text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        JsonResult jsonResult = JsonResult.parse(text, RemoteConfig.class);
        if (jsonResult == null) {
            return null;
        }

        return (RemoteConfig) jsonResult.data;
    }

    /**
     * result is the raw response body and config its parsed form; both are null when the request
     * fails.
     */
    interface ConfigCallback {
        void onConfigResult(String result, RemoteConfig config);
    }
}
