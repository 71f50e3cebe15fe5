/*
 * Fetches a splash ad and reports it as an AdData of type 203 that holds the SplashAD object
 * itself. It needs an Activity context; any other context fails at once with code 1000000003.
 * Unlike the two native loaders, results and errors go straight to the listener instead of through
 * sendResult and sendError, and there is no dispatchResult override. Exposure, click and dismissal
 * are forwarded to the listener in the same way.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.adapter;

import android.app.Activity;
import android.content.Context;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 开屏广告
 */
public class SplashAdLoader extends HandlerAdLoader{
    private SplashAD splashAd;

    public SplashAdLoader(Context context, String posId, AdCallback callback) {
        super(context, posId, callback);
    }

    @Override
    public void load() {
        // The Activity check runs before state is set, so a rejected call leaves state as it was
        // and creates no SplashAD.
        if (!(mContext instanceof Activity)){
            if (listener != null) listener.onAdFailed(mPosId, 1000000003, null);
            return;
        }
        state = 1;
        logger.log("loadSplashAd");
        splashAd = new SplashAD((Activity) mContext, mPosId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                logger.log("onADDismissed");
                if (listener != null) listener.onAdDestroyed();
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError != null){
                    logger.log("onNoAD error code = " + adError.getErrorCode() +", error msg = " + adError.getErrorMsg());
                }else {
                    logger.log("onNoAD");
                }
                // Only a load still in state 1 is failed. A null AdError uses the fallback code
                // 1000000001.
                if (state != 1) return;
                state = 3;
                if (listener != null){
                    if (adError != null){
                        listener.onAdFailed(mPosId, adError.getErrorCode(), adError.getErrorMsg());
                    }else {
                        listener.onAdFailed(mPosId, 1000000001, null);
                    }
                }
            }

            @Override
            public void onADPresent() {
                logger.log("onADPresent");
                // isLoaded lets only the first presentation reach the listener.
                if (isLoaded) return;
                isLoaded = true;
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onADClicked() {
                logger.log("onADClicked");
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onADTick(long l) {
                logger.log("onADTick");
            }

            @Override
            public void onADExposure() {
                logger.log("onADExposure");
            }

            // The long argument is not used. The AdData wraps the SplashAD object rather than a
            // view, so the receiver gets the object that fetched the ad.
            @Override
            public void onADLoaded(long l) {
                logger.log("onADLoaded");
                if (state != 1) return;  //非加载状态,忽略回调
                state = 2;
                AdData data = new AdData();
                data.type = 203;
                data.adId = mPosId;
                data.ad = splashAd;
                render = data;
                if (listener != null){
                    listener.onAdLoaded(data);
                }
            }
        }, 0);
        // Only fetches the ad; nothing in this class shows it.
        splashAd.fetchAdOnly();
    }

    /**
     * Drops the reference to the SplashAD without calling any destroy method on it.
     */
    @Override
    public void reset() {
        super.reset();
        splashAd = null;
    }
}
