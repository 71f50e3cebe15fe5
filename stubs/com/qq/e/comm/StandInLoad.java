// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.comm;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** The stand-in's fill rule: an uninitialised SDK or an empty position id gets no ad. */
public final class StandInLoad {
    private StandInLoad() {
    }

    public static AdError check(String posId) {
        if (!GDTADManager.getInstance().isInitialized()) {
            return new AdError(2001, "sdk not initialized");
        }
        if (posId == null || posId.isEmpty()) {
            return new AdError(4001, "invalid position id");
        }
        return null;
    }

    public static String text(String posId) {
        return "Stand-in ad " + posId;
    }
}
