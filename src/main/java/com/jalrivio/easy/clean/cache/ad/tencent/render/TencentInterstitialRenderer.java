/*
 * Shows a full-screen interstitial ad on an activity and reports whether it was shown. It returns
 * true only when the data is non-null, the activity exists and is not finishing, and the data type
 * is 204. Each check is logged, so the log shows where a call stopped.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.app.Activity;

import com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class TencentInterstitialRenderer extends InterstitialRender {

    @Override
    public boolean renderAd(Activity activity, AdData renderData) {
        ClassLogger.info("[TXInterstitialRender]renderAd");
        if (renderData == null) return false;
        ClassLogger.info("[TXInterstitialRender]renderAd result not null");
        // A finishing activity is refused so that the ad is not shown over a screen that is
        // closing.
        if (activity == null || activity.isFinishing()) return false;
        ClassLogger.info("[TXInterstitialRender]renderAd activity not null or finished");
        if (renderData.type == 204) {
            ClassLogger.info("[TXInterstitialRender]rendered");
            // The cast relies on type 204 data always carrying a UnifiedInterstitialAD object.
            UnifiedInterstitialAD ad = (UnifiedInterstitialAD) renderData.ad;
            ad.showFullScreenAD(activity);
            return true;
        }
        ClassLogger.info("[TXInterstitialRender]renderAd type not right");
        return false;
    }

}
