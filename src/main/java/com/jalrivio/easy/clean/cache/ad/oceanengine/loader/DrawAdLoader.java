/*
 * Reuses ExpressAdLoader's whole load, render and release flow and only swaps the request hook, so
 * the slot is fetched as a draw feed ad.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;

/**
 * Loads one express draw (vertical video feed) ad; otherwise as ExpressAdLoader.
 */
public class DrawAdLoader extends ExpressAdLoader {

    public DrawAdLoader(Context context, String codeId, AdCallback callback) {
        super(context, codeId, callback);
    }

    /**
     * load() calls this hook with the slot it built; the result arrives through the same listener.
     */
    @Override
    protected void loadExpressAd(AdSlot slot, TTAdNative.NativeExpressAdListener listener) {
        adNative.loadExpressDrawFeedAd(slot, listener);
    }
}
