/*
 * Requests one full-screen video ad for codeId and forwards loading and playback events to the
 * AdCallback. load() sets state to 1, builds an express-sized AdSlot with orientation 1, and
 * passes a listener to adNative. On success the listener stores the ad, attaches an interaction
 * listener in setupAd, and reports an AdData with state 2; on failure it sets state 3. The
 * interaction listener maps show, bar click, close, video complete and skip onto the callback, and
 * reports show at most once through the inherited shown flag.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

public class FullScreenVideoAdLoader extends AdLoaderBase {
    private TTFullScreenVideoAd fullScreenVideoAd;

    public FullScreenVideoAdLoader(Context context, String codeId, AdCallback callback) {
        super(context, codeId, callback);
    }

    @Override
    public void load() {
        // 1 = loading
        state = 1;

        // 创建广告请求
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(adSize.expressWidth, adSize.expressHeight)
                .setOrientation(1)
                .build();

        logger.log("loadFullScreenVideoAd");

        // 加载广告
        adNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            /**
             * 加载失败
             */
            @Override
            public void onError(int code, String message) {
                logger.log("onError, code = " + code + ", msg = " + message);
                // The error is ignored unless this load is still in progress, so a later error
                // cannot overwrite a result that has already arrived.
                if (state != 1) {
                    return;
                }
                state = 3;
                if (callback != null) {
                    callback.onError(codeId, code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                logger.log("onFullScreenVideoAdLoad");
                if (state != 1) {
                    return;
                }
                // A null ad is treated as a failed load and reported with code 1000000001
                // (1000000000 + 1) and no message.
                if (ad == null) {
                    state = 3;
                    if (callback != null) {
                        callback.onError(codeId, 1000000000 + 1 , null);
                    }
                }
                else {
                    state = 2;
                    fullScreenVideoAd = ad;
                    // The interaction listener is attached before the callback learns of the ad.
                    // This way a show started from inside onAdLoaded still has its events
                    // delivered.
                    setupAd(fullScreenVideoAd);

                    AdData adData = new AdData();
                    adData.type = 103;
                    adData.adId = codeId;
                    adData.ad = fullScreenVideoAd;
                    FullScreenVideoAdLoader.this.adData = adData;
                    if (callback != null) {
                        callback.onAdLoaded(adData);
                    }
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                logger.log("onFullScreenVideoCached");
            }
        });
    }

    private void setupAd(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                logger.log("onAdShow");
                // After the first show event, repeated ones are logged but not forwarded while
                // shown stays true.
                if (shown) {
                    return;
                }
                shown = true;
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                logger.log("onAdVideoBarClick");
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                logger.log("onAdClose");
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                logger.log("onVideoComplete");
                if (callback != null) {
                    callback.onVideoComplete();
                }
            }

            @Override
            public void onSkippedVideo() {
                logger.log("onSkippedVideo");
                if (callback != null) {
                    callback.onVideoSkip();
                }
            }
        });

        // Ads of any other interaction type return here with only the interaction listener set.
        int iType = ad.getInteractionType();
        // 4 = download interaction
        if (iType != 4) {
            return;
        }
        ad.setDownloadListener(downloadListener);
    }

    @Override
    public void release() {
        // Base cleanup runs first, and then the stored ad reference is cleared.
        super.release();
        fullScreenVideoAd = null;
    }
}
