package com.jalrivio.easy.clean.cache.ad;

import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;

import java.lang.reflect.Field;

/**
 * Puts the bundled remote config (assets/config.json) back in force, as at a fresh start: other
 * tests in the same JVM may leave a downloaded one in the singleton.
 */
public final class BundledConfig {
    private BundledConfig() {
    }

    public static void restore() throws Exception {
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
