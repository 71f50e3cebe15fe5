/*
 * Requests one interaction ad sized by adSize.width and adSize.height and turns the SDK's
 * callbacks into AdCallback events. load() sets state to 1. The first load result moves it to 2
 * (listener attached, AdData built and passed to onAdLoaded) or to 3 (onError). After that,
 * clicks, shows and dismissals from the ad go straight to the callback, with onAdShow forwarded at
 * most once through the shared shown flag.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * Loads one interaction (interstitial) ad, reported as AdData type 107 holding the
 * TTInteractionAd.
 */
public class InterstitialAdLoader extends AdLoaderBase {
    /**
     * Set on a successful load and cleared by release(); the published AdData points at this same
     * object.
     */
    private TTInteractionAd interactionAd;

    public InterstitialAdLoader(Context context, String codeId, AdCallback callback) {
        super(context, codeId, callback);
    }

    @Override
    public void load() {
        state = 1;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(adSize.width, adSize.height)
                .build();

        logger.log("loadInteractionAd");
        adNative.loadInteractionAd(slot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                logger.log("onError, code = " + code + ", msg = " + message);
                // Anything arriving after state has left 1 is dropped, so only the first outcome
                // of a request reaches the callback.
                if (state != 1) {
                    return;
                }
                state = 3;
                callback.onError(codeId, code, message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                logger.log("onInteractionAdLoad");
                if (state != 1) {
                    return;
                }
                // A null ad counts as a failure: state 3 and onError with code 1000000000 + 1 =
                // 1000000001 and a null message.
                if (ad == null) {
                    state = 3;
                    callback.onError(codeId, 1000000000 + 1, null);
                    return;
                }
                // There is no render step here, so state moves to 2 as soon as the ad arrives.
                state = 2;
                interactionAd = ad;
                // The listener is attached before onAdLoaded runs, so a caller that shows the ad
                // inside that callback still gets its events.
                interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        logger.log("onAdClicked");
                        callback.onAdClick();
                    }

                    @Override
                    public void onAdShow() {
                        logger.log("onAdShow");
                        if (shown) {
                            return;
                        }
                        shown = true;
                        callback.onAdShow();
                    }

                    @Override
                    public void onAdDismiss() {
                        logger.log("onAdDismiss");
                        callback.onAdClose();
                    }
                });

                AdData adData = new AdData();
                adData.type = 107;
                adData.adId = codeId;
                adData.ad = interactionAd;
                InterstitialAdLoader.this.adData = adData;
                callback.onAdLoaded(adData);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Only the reference is dropped; the ad is not destroyed here.
        interactionAd = null;
    }
}
