// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.comm.managers;

import android.content.Context;

/** Loads fail until initWith was given an app id, as with the real SDK. */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return isInitialized();
    }

    public boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
