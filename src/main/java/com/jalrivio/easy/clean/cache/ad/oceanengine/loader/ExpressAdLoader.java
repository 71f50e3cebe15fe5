/*
 * Requests one express ad for the code id at the size held in AdSize, then renders it before
 * reporting success. load() builds the slot and hands it to the loadExpressAd hook, which
 * subclasses may override; the first ad of the reply gets an interaction listener and is rendered.
 * A state field set in load() lets only the first outcome (SDK error, empty reply, render failure
 * or render success) reach callback, and release() destroys the SDK ad.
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

/**
 * Loads one express (SDK-drawn) view ad. Like InteractionExpressAdLoader it succeeds only once rendered;
 * the result is AdData type 101 holding the rendered view.
 */
public class ExpressAdLoader extends AdLoaderBase {
    /**
     * The ad from the latest reply; kept so onRenderSuccess can take its view and release can
     * destroy it.
     */
    private TTNativeExpressAd expressAd;

    public ExpressAdLoader(Context context, String codeId, AdCallback callback) {
        super(context, codeId, callback);
    }

    protected void loadExpressAd(AdSlot slot, TTAdNative.NativeExpressAdListener listener) {
        adNative.loadNativeExpressAd(slot, listener);
    }

    @Override
    public void load() {
        state = 1;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adSize.expressWidth, adSize.expressHeight)
                .build();

        logger.log("loadExpressAd");
        loadExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                logger.log("onError, code = " + code + ", msg = " + message);
                // Once another outcome has changed state, a late error is dropped.
                if (state != 1) {
                    return;
                }
                state = 3;
                callback.onError(codeId, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                logger.log("onNativeExpressAdLoad");
                if (state != 1) {
                    return;
                }
                // A reply with no ads counts as a failure, reported with a fixed error code and no
                // message.
                if (list == null || list.isEmpty()) {
                    state = 3;
                    callback.onError(codeId, 1000000000 + 1, null);
                    return;
                }
                // Only the first ad is used; the slot asks for one with setAdCount(1).
                expressAd = list.get(0);
                setupAd(expressAd);
                // Success waits for render(): the loader reports nothing more until
                // onRenderSuccess or onRenderFail.
                expressAd.render();
            }
        });
    }

    private void setupAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                logger.log("onAdDismiss");
                callback.onAdClose();
            }

            @Override
            public void onAdClicked(View view, int type) {
                logger.log("onAdClicked");
                callback.onAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                logger.log("onAdShow");
                // shown limits the show report to once per load even if the SDK reports onAdShow
                // again; reset() clears it.
                if (shown) {
                    return;
                }
                shown = true;
                callback.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                logger.log("onRenderFail");
                if (state != 1) {
                    return;
                }
                state = 3;
                callback.onError(codeId, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                logger.log("onRenderSuccess");
                if (state != 1) {
                    return;
                }
                // Moves state to a value the other callbacks no longer accept, so a later error or
                // render failure is ignored.
                state = 2;
                AdData adData = new AdData();
                adData.type = 101;
                adData.adId = codeId;
                adData.ad = expressAd.getExpressAdView();
                // Also stored in the base adData field, which release() nulls.
                ExpressAdLoader.this.adData = adData;
                callback.onAdLoaded(adData);
            }
        });
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void release() {
        super.release();
        // After release() the loader has no ad left to render from; reset() calls release() too.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
