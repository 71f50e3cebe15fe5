/*
 * Loads one interaction express ad for codeId and, unlike the other loaders here, reports success
 * only after the ad has rendered. load() sets state to 1 and requests a single express-sized ad.
 * The load listener keeps the first ad, attaches listeners in setupAd and calls render(). The
 * render callbacks then settle the load: success moves state to 2 and passes an AdData to the
 * callback, and render failure moves it to 3. release() destroys the ad.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

import java.util.List;

public class InteractionExpressAdLoader extends AdLoaderBase {
    private TTNativeExpressAd expressAd;

    public InteractionExpressAdLoader(Context context, String codeId, AdCallback callback) {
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
                .setExpressViewAcceptedSize(adSize.expressWidth, adSize.expressHeight)
                .build();

        logger.log("loadInteractionExpressAd");

        // 加载广告
        adNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            /**
             * 加载失败
             *
             * @param code    错误码
             * @param message 错误信息
             */
            @Override
            public void onError(int code, String message) {
                logger.log("onError, code = " + code + ", msg = " + message);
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
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                logger.log("onNativeExpressAdLoad");
                if (state != 1) {
                    return;
                }
                // A null or empty list fails the load with code 1000000001 and a null message.
                if (list == null || list.isEmpty()) {
                    state = 3;
                    if (callback != null) {
                        callback.onError(codeId, 1000000000 + 1, null);
                    }
                } else {
                    // State is not changed here, because onRenderSuccess and onRenderFail only act
                    // while it is 1. Setting it to 2 now would make both of them ignore the render
                    // result.
                    expressAd = list.get(0);
                    // Listeners are attached before render() is called, so that the render
                    // callbacks reach this loader.
                    setupAd(expressAd);
                    expressAd.render();
                }
            }
        });
    }

    private void setupAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                logger.log("onAdDismiss");
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                logger.log("onAdClicked");
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                logger.log("onAdShow");
                // Only the first show event is forwarded. Later ones are logged and dropped while
                // shown is true.
                if (shown) {
                    return;
                }
                shown = true;
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                logger.log("onRenderFail");
                // A render failure counts as a load failure and passes on the SDK's render code
                // and message. It is ignored if the load has already settled.
                if (state != 1) {
                    return;
                }
                state = 3;
                if (callback != null) {
                    callback.onError(codeId, code, msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                logger.log("onRenderSuccess");
                if (state != 1) {
                    return;
                }
                state = 2;
                AdData adData = new AdData();
                adData.type = 106;
                adData.adId = codeId;
                // The AdData wraps the express ad that the load listener kept and that has now
                // rendered.
                adData.ad = expressAd;
                InteractionExpressAdLoader.this.adData = adData;
                if (callback != null) {
                    callback.onAdLoaded(adData);
                }
            }
        });
        int iType = ad.getInteractionType();
        // 4 = download interaction
        if (iType != 4) {
            return;
        }
        ad.setDownloadListener(downloadListener);
    }

    @Override
    public void release() {
        super.release();
        // The ad is destroyed before it is cleared. The null check makes a second release, or a
        // release before any ad arrived, skip this step.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
