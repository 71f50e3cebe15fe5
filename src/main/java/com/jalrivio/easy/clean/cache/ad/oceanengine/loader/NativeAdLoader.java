/*
 * Requests one native ad for codeId, using native ad type 2 and the image size from adSize, and
 * reports the result through the AdCallback. load() sets state to 1 and passes a listener to
 * adNative. The first returned ad is stored, given the inherited downloadListener when its
 * interaction type is 4, and wrapped in an AdData tagged 105, with state set to 2. Errors and
 * empty results set state to 3 and call onError instead.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

import java.util.List;

public class NativeAdLoader extends AdLoaderBase {
    private TTNativeAd nativeAd;

    public NativeAdLoader(Context context, String codeId, AdCallback callback) {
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
                .setAdCount(1)
                .setImageAcceptedSize(adSize.width, adSize.height)
                .setNativeAdType(2)
                .build();

        logger.log("loadNativeAd");

        // 加载广告
        adNative.loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            /**
             * 加载失败
             */
            @Override
            public void onError(int code, String message) {
                logger.log("onError, code = " + code + ", msg = " + message);
                // Results are ignored unless the load is still pending, so only the first outcome
                // of a load reaches the callback.
                if (state != 1) {
                    return;
                }
                state = 3;
                if (callback != null) {
                    callback.onError(codeId, code, message);
                }
            }

            /**
             * 加载成功
             */
            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                logger.log("onNativeAdLoad");
                if (state != 1) {
                    return;
                }
                // Getting no ads without an SDK error is still a failure. It is reported as code
                // 1000000001 with no message.
                if (ads == null || ads.isEmpty()) {
                    state = 3;
                    if (callback != null) {
                        callback.onError(codeId, 1000000000 + 1, null);
                    }
                }
                else {
                    state = 2;
                    // Only index 0 is used, which matches the ad count of 1 requested in the slot.
                    nativeAd = ads.get(0);
                    setupAd(nativeAd);

                    AdData adData = new AdData();
                    adData.type = 105;
                    adData.adId = codeId;
                    adData.ad = nativeAd;
                    NativeAdLoader.this.adData = adData;
                    if (callback != null) {
                        callback.onAdLoaded(adData);
                    }
                }
            }
        });
    }

    private void setupAd(TTNativeAd ad) {
        int iType = ad.getInteractionType();
        // 4 = download interaction
        if (iType != 4) {
            return;
        }
        ad.setDownloadListener(downloadListener);
    }

    @Override
    public void release() {
        // Runs the base cleanup, then drops the reference to the stored native ad.
        super.release();
        nativeAd = null;
    }
}
