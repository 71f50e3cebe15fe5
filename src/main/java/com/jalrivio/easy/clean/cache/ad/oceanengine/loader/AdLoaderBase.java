package com.jalrivio.easy.clean.cache.ad.oceanengine.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * Base of the Pangle loaders: the code id, the size the slot asks for, the SDK's TTAdNative, and
 * callback, which hands the SDK's events to the listener set on this loader.
 */
public abstract class AdLoaderBase extends AdLoader {
    protected String codeId;
    protected AdSize adSize;
    protected TTAdNative adNative;
    protected final LoaderCallback callback = new LoaderCallback();
    protected boolean shown;
    protected AdData adData;
    protected TTAppDownloadListener downloadListener;

    public AdLoaderBase(Context context, String codeId, AdCallback adCallback) {
        super(adCallback);
        this.codeId = codeId;
        this.adSize = new AdSize(adCallback);
        this.adNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    public void release() {
        adData = null;
    }

    @Override
    public void reset() {
        super.reset();
        release();
        shown = false;
    }

    protected static class AdSize {
        // dp for express ads, px for image sizes
        float expressWidth;
        float expressHeight;
        int width;
        int height;

        AdSize(AdCallback adCallback) {
            if (adCallback != null) {
                expressWidth = adCallback.widthDp;
                expressHeight = adCallback.heightDp;
                width = (int) adCallback.width;
                height = (int) adCallback.height;
            }
        }
    }

    /**
     * SDK events in the listener's terms: onAdClosed reports the show and onAdDestroyed the close
     * (see AdRequest).
     */
    protected class LoaderCallback {
        void onError(String codeId, int code, String msg) {
            if (listener != null) {
                listener.onAdFailed(codeId, code, msg);
            }
        }

        void onAdLoaded(AdData data) {
            render = data;
            if (listener != null) {
                listener.onAdLoaded(data);
            }
        }

        void onAdShow() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        void onAdClick() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        void onAdClose() {
            if (listener != null) {
                listener.onAdDestroyed();
            }
        }

        void onVideoComplete() {
        }

        void onVideoSkip() {
        }
    }
}
