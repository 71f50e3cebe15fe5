/*
 * Loads one self-rendered native ad and passes its NativeUnifiedADData on as an AdData of type
 * 202. It uses the same state steps as the template loader: load() sets state 1, and the listener
 * moves it to 2 with the first item or to 3 with an error, ignoring late callbacks. Before the
 * superclass dispatch, an event listener is bound to the data so that exposure, click and error
 * events reach the callback listener. reset() destroys the data.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.adapter;

import android.content.Context;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 自定义渲染广告
 */
public class NativeUnifiedAdLoader extends HandlerAdLoader{
    private NativeUnifiedAD unifiedAd;
    /**
     * The first item of the loaded list; reset() destroys it and clears it.
     */
    private NativeUnifiedADData adData;

    public NativeUnifiedAdLoader(Context context, String posId, AdCallback callback) {
        super(context, posId, callback);
    }

    /**
     * No size is given here, unlike the template loader. The numeric play and container settings
     * go straight to the SDK before loadData(1) requests a single item.
     */
    @Override
    public void load() {
        state = 1;
        unifiedAd = new NativeUnifiedAD(mContext, mPosId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                logger.log("onADLoaded");
                // Callbacks that arrive after the load has left state 1 are dropped.
                if (state != 1) return;
                // A null or empty list becomes a failure with the fallback code 1000000001 and no
                // message.
                if (list == null || list.size() == 0){
                    state = 3;
                    sendError(new AdErrorInfo(1000000001, null));
                }else {
                    state = 2;
                    adData = list.get(0);
                    AdData data = new AdData();
                    data.type = 202;
                    data.adId = mPosId;
                    data.ad = adData;
                    render = data;
                    sendResult(data);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError != null){
                    logger.log("onNoAD error code = " + adError.getErrorCode() +", error msg = " + adError.getErrorMsg());
                }else {
                    logger.log("onNoAD");
                }
                // A late onNoAD cannot overwrite a success. A null AdError again falls back to
                // 1000000001.
                if (state != 1) return;
                state = 3;
                if (adError != null){
                    sendError(new AdErrorInfo(adError.getErrorCode(), adError.getErrorMsg()));
                }else {
                    sendError(new AdErrorInfo(1000000001, null));
                }
            }
        });
        unifiedAd.setVideoPlayPolicy(1);
        unifiedAd.setVideoADContainerRender(1);
        unifiedAd.loadData(1);
    }

    /**
     * Binds the event listener before the result is handed to the superclass dispatch.
     */
    @Override
    protected void dispatchResult(AdData render) {
        bindEventListener(render);
        super.dispatchResult(render);
    }

    private void bindEventListener(AdData render) {
        NativeUnifiedADData data = (NativeUnifiedADData) render.ad;
        data.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                logger.log("onAdExposed");
                // There is no isLoaded guard here, so every exposure the SDK reports reaches the
                // listener.
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onADClicked() {
                logger.log("onADClicked");
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onADError(AdError adError) {
                logger.log("onADError");
                if (listener != null){
                    // The AdError's own code and message are not passed on; the listener always
                    // gets 1000000001 and null.
                    listener.onAdFailed(mPosId, 1000000001, null);
                }
            }

            @Override
            public void onADStatusChanged() {
                logger.log("onADStatusChanged");
            }
        });
    }

    /**
     * The superclass reset runs first. The null check makes repeated resets do nothing here.
     */
    @Override
    public void reset() {
        super.reset();
        if (adData != null){
            adData.destroy();
            adData = null;
        }
        unifiedAd = null;
    }
}
