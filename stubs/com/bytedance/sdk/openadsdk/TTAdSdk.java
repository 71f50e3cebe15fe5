// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Loads fail until init was given an app id, as with the real SDK. */
public final class TTAdSdk {
    private static String appId;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        appId = config.appId;
    }

    static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public String getSDKVersion() {
                return "stand-in";
            }

            @Override
            public TTAdNative createAdNative(Context context) {
                return new StandInAdNative(context);
            }
        };
    }
}
