// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandInLoad;
import com.qq.e.comm.util.AdError;

import adstandin.StandInCreative;

public class UnifiedInterstitialAD {
    private final String posId;
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadFullScreenAD() {
        StandInCreative.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = StandInLoad.check(posId);
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        final UnifiedInterstitialADListener shown = listener;
        StandInCreative.showFullScreen(activity, StandInLoad.text(posId), () -> {
            shown.onADOpened();
            shown.onADExposure();
        }, shown::onADClicked, shown::onADClosed);
    }

    public void destroy() {
        listener = null;
    }
}
