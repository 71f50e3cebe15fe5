/*
 * Requests one splash ad sized by adSize.width and adSize.height and turns the SDK's callbacks
 * into AdCallback events. load() sets state to 1. The first result moves it to 2, where the
 * interaction listener is attached and the AdData is passed to onAdLoaded, or to 3, where onError
 * is sent. Once loaded, the splash's click, show, skip and time-over events reach the callback
 * through setupAd.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * Loads one splash ad, reported as AdData type 104 holding the TTSplashAd. Skip and time-over
 * both close it.
 */
public class SplashAdLoader extends AdLoaderBase {
    /**
     * Set on a successful load and cleared by release(); the published AdData holds this same
     * object.
     */
    private TTSplashAd splashAd;

    public SplashAdLoader(Context context, String codeId, AdCallback callback) {
        super(context, codeId, callback);
    }

    @Override
    public void load() {
        state = 1;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adSize.width, adSize.height)
                .build();

        logger.log("loadSplashAd");
        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                logger.log("onError, code = " + code + ", msg = " + message);
                // Only a request still in state 1 reports, so a late or repeated SDK callback
                // cannot send a second result.
                if (state != 1) {
                    return;
                }
                state = 3;
                callback.onError(codeId, code, message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                logger.log("onSplashAdLoad");
                if (state != 1) {
                    return;
                }
                // A null ad is reported as failure code 1000000000 + 1 = 1000000001 with no
                // message, and state becomes 3.
                if (ad == null) {
                    state = 3;
                    callback.onError(codeId, 1000000000 + 1, null);
                    return;
                }
                // The listener is set before onAdLoaded, so a caller that shows the splash
                // straight away does not miss its show or click events.
                state = 2;
                splashAd = ad;
                setupAd(splashAd);

                AdData adData = new AdData();
                adData.type = 104;
                adData.adId = codeId;
                adData.ad = splashAd;
                SplashAdLoader.this.adData = adData;
                callback.onAdLoaded(adData);
            }
        });
    }

    /**
     * onAdSkip and onAdTimeOver both become onAdClose, so the caller cannot tell a skipped splash
     * from one that ran out.
     */
    private void setupAd(TTSplashAd ad) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                logger.log("onAdClicked");
                callback.onAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                logger.log("onAdShow");
                // The shown flag is shared loader state, so only the first show is forwarded even
                // if the SDK reports it again.
                if (shown) {
                    return;
                }
                shown = true;
                callback.onAdShow();
            }

            @Override
            public void onAdSkip() {
                logger.log("onAdSkip");
                callback.onAdClose();
            }

            @Override
            public void onAdTimeOver() {
                logger.log("onAdTimeOver");
                callback.onAdClose();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Only the reference is dropped; nothing is destroyed here.
        splashAd = null;
    }
}
