/*
 * Shows a loaded full-screen ad on the given activity. It reads the numeric type on AdData, casts
 * its ad object to the matching SDK ad class and calls that class's show method. It returns true
 * only when a show call was made. Null data, a null or finishing activity, or any type other than
 * the four handled gives false.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.render;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender;

public class OceanShowRender extends InterstitialRender {

    @Override
    public boolean showAd(Activity activity, AdData adData) {
        if (adData == null) {
            return false;
        }
        // A finishing activity cannot host the ad, so nothing is shown and the method falls
        // through to false.
        if (activity != null && !activity.isFinishing()) {
            if (adData.type == 103) {
                // Each branch's cast assumes the loader that set this type stored the matching SDK
                // object in ad. Any other object throws ClassCastException here.
                TTFullScreenVideoAd ttFullVideoAd = (TTFullScreenVideoAd) adData.ad;
                ttFullVideoAd.showFullScreenVideoAd(activity);
                return true;
            } else if (adData.type == 106) {
                TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) adData.ad;
                ttNativeExpressAd.showInteractionExpressAd(activity);
                return true;
            } else if (adData.type == 107) {
                TTInteractionAd ttInteractionAd = (TTInteractionAd) adData.ad;
                ttInteractionAd.showInteractionAd(activity);
                return true;
            } else if (adData.type == 108) {
                TTRewardVideoAd ttRewardVideoAd = (TTRewardVideoAd) adData.ad;
                ttRewardVideoAd.showRewardVideoAd(activity);
                return true;
            }
        }
        return false;
    }

}
