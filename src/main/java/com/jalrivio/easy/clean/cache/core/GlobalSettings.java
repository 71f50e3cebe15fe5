package com.jalrivio.easy.clean.cache.core;

/**
 * App-wide switches. The retina (review) ad flag is the remote config's review switch.
 */
public class GlobalSettings {
    private static final GlobalSettings instance = new GlobalSettings();

    public static GlobalSettings getInstance() {
        return instance;
    }

    public boolean isRetinaAdEnabled() {
        return RemoteConfigManager.getInstance().isEnabled();
    }
}
