/*
 * Loads an interstitial ad through the SDK's unified interstitial API and reports it as AdData of
 * type 204. load first finds a live activity: the context if it is one, otherwise the session's
 * top activity. It then creates the SDK ad with a listener, sets the video options and starts a
 * full-screen load. The state field lets only the first receive or no-ad callback leave the
 * loading state. Results pass through the base class's main-thread handler, and reset destroys the
 * SDK ad.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.adapter;

import android.app.Activity;
import android.content.Context;

import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.app.AppSession;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class InterstitialAdLoader extends HandlerAdLoader {

    private UnifiedInterstitialAD interstitialAD;

    public InterstitialAdLoader(Context context, String posId, AdCallback listener) {
        super(context, posId, listener);
    }

    @Override
    public void load() {
        Activity activity = null;
        if (mContext != null && (mContext instanceof Activity)) {
            activity = (Activity) mContext;
        }
        if (activity == null) {
            activity = AppSession.getInstance().getTopActivity();
        }
        // With no usable activity, the failure goes straight to the listener, synchronously and
        // not through the handler, and state is left unchanged.
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdFailed(mPosId, 1000000003, null);
            }
            return;
        }
        // state: 1 = loading, 2 = loaded, 3 = failed
        state = 1;
        logger.log("loadFullscreenVideoAd");
        // The listener reads the interstitialAD field when the ad arrives. That field is assigned
        // as soon as the constructor returns, which is before loadFullScreenAD starts the load.
        interstitialAD = new UnifiedInterstitialAD(activity, mPosId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                logger.log("onADReceive");
                // Ignores a second receive or a receive after a failure. For example, if state is
                // already 2 or 3, nothing is sent.
                if (state != 1) {
                    return;
                }
                state = 2;
                AdData ad = new AdData();
                ad.type = 204;
                ad.adId = mPosId;
                ad.ad = interstitialAD;
                // The loaded AdData is kept in the inherited render field as well as being sent to
                // the callback.
                render = ad;
                sendResult(ad);
            }

            @Override
            public void onVideoCached() {
                logger.log("onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                logger.log("onNoAD");
                if (error != null) {
                    logger.log("onNoAD error code = " + error.getErrorCode() + ", error msg = " + error.getErrorMsg());
                } else {
                    logger.log("onNoAD");
                }
                // The logging above runs for every no-ad callback, but only a load still in state
                // 1 reports the failure.
                if (state != 1) {
                    return;
                }
                state = 3;
                if (error != null) {
                    sendError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg()));
                } else {
                    // A null SDK error still ends the load, using a fallback code and no message.
                    sendError(new AdErrorInfo(1000000001, null));
                }
            }

            @Override
            public void onADOpened() {
                logger.log("onADOpened");
            }

            @Override
            public void onADExposure() {
                logger.log("onADExposure");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onADClicked() {
                logger.log("onADClicked");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
                logger.log("onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                logger.log("onADClosed");
                // The SDK's close event is reported to the callback as onAdDestroyed.
                if (listener != null) {
                    listener.onAdDestroyed();
                }
            }
        });
        // Autoplay policy 1 is applied both through the option builder and through
        // setVideoPlayPolicy before the load starts.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        //设置自己的静音状态
        builder.setAutoPlayMuted(false);
        interstitialAD.setVideoOption(builder.build());
        interstitialAD.setVideoPlayPolicy(1);
        interstitialAD.loadFullScreenAD();
    }

    @Override
    public void reset() {
        // super.reset runs first, clearing queued messages and the context. The SDK ad is then
        // destroyed and the field set to null, so a later reset skips the destroy.
        super.reset();
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

}
