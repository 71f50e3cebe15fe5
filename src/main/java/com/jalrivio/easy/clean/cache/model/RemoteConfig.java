package com.jalrivio.easy.clean.cache.model;

import com.google.gson.Gson;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;

/**
 * The app's settings from its backend (the "data" of the remote config reply). Times are in ms.
 */
public class RemoteConfig {
    public boolean showStartPage;
    public boolean isRetinaScreen;

    public boolean showLockScreen;
    public boolean showPowerGuardScreen;
    public String wallpaperType;

    public boolean alertDialogOutEnable;
    public boolean alertDialogAppInstallEnable;
    public boolean alertDialogAppUninstallEnable;
    public boolean alertDialogExitEnable;
    public boolean alertDialogBackHomeEnable;
    public long alertDialogOffset;
    public boolean alertNotificationEnable;
    public long alertNotificationOffset;
    public long cleanAlertWarningOffset;
    public long cleanAlertDangerOffset;

    public String ttAppId;
    public String ttAppName;
    public String txAdAppId;
    public String baiduAdAppId;
    public String bxmAppId;
    public String bxmAppName;
    public long splashTimeout;
    public long adCachedTime;
    public long adRefreshDuration;
    public int showFinishAdRate;
    public RemoteAdConfig adConfig;

    /**
     * The config RemoteConfigManager holds: the downloaded one, else the cached, bundled or
     * default one.
     */
    public static RemoteConfig getInstance() {
        return RemoteConfigManager.getInstance().getConfig();
    }

    public boolean showStartPage() {
        return showStartPage;
    }

    /**
     * Fills what a config may leave out: the ad slots and the splash and ad-cache times.
     */
    public void initData() {
        if (adConfig == null) {
            adConfig = new RemoteAdConfig();
        }
        if (splashTimeout <= 0) {
            splashTimeout = 5000;
        }
        if (adCachedTime <= 0) {
            adCachedTime = 30 * 60 * 1000;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
