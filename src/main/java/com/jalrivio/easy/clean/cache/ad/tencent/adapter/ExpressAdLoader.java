/*
 * Loads one template-rendered ad for a position id and passes it on as an AdData of type 201.
 * load() sets state to 1 (loading), builds a NativeExpressAD sized from the parent loader and
 * requests the ad. The SDK listener then moves state to 2 with the first returned view, or to 3
 * with an error, and it ignores results that arrive once state has left 1. When the result is
 * dispatched, the view gets a media listener if it needs one and is rendered before the superclass
 * dispatch runs. reset() destroys the view.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.adapter;

import android.content.Context;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 模板渲染广告
 */
public class ExpressAdLoader extends HandlerAdLoader{
    /**
     * Set by load() and cleared by reset(). The only calls made on it are the settings and the
     * request in load().
     */
    private NativeExpressAD expressAd;
    /**
     * The first view from the loaded list. reset() destroys it and then nulls it, so the same view
     * is never destroyed twice.
     */
    private NativeExpressADView expressView;

    public ExpressAdLoader(Context context, String posId, AdCallback callback) {
        super(context, posId, callback);
    }

    /**
     * Each call replaces the SDK object and its listener. Load results count only while state is
     * still 1, so a result that arrives after success or failure is ignored.
     */
    @Override
    public void load() {
        logger.log("loadAd");
        state = 1;

        // The parent loader's width and height are truncated to whole numbers. For example, 360.8
        // by 120.5 becomes 360 by 120.
        ADSize adSize = new ADSize((int) parentLoader.width, (int) parentLoader.height);
        expressAd = new NativeExpressAD(mContext, adSize, mPosId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                logger.log("onADLoaded");
                if (state != 1) return;    //非加载状态,忽略回调
                // A null or empty list is handled like onNoAD without an error object: state
                // becomes 3 and the fallback code 1000000001 is sent with no message.
                if (adList == null || adList.size() == 0){
                    //没有广告
                    state = 3;
                    sendError(new AdErrorInfo(1000000001, null));
                }else {
                    state = 2;
                    // loadAD(1) below asks for a single ad, so only the first entry is taken.
                    expressView = adList.get(0);
                    AdData adData = new AdData();
                    adData.type = 201;
                    adData.adId = mPosId;
                    adData.ad = expressView;
                    // The same AdData is stored in render and handed to sendResult. The view has
                    // not been rendered at this point.
                    render = adData;
                    sendResult(adData);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                logger.log("onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                logger.log("onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                logger.log("onADExposure");
                // isLoaded lets only the first exposure reach the listener, even if the SDK
                // reports exposure more than once.
                if (isLoaded) return;
                isLoaded = true;
                if (listener != null){
                    listener.onAdClosed();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                logger.log("onADClicked");
                if (listener != null){
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                logger.log("onADClosed");
                if (listener != null){
                    listener.onAdDestroyed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                logger.log("onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                logger.log("onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                logger.log("onADCloseOverlay");
            }

            // Logs the SDK error if there is one, then fails the load only while it is still in
            // state 1. A late onNoAD after a success leaves state 2 untouched.
            @Override
            public void onNoAD(AdError adError) {
                if (adError != null){
                    logger.log("onNoAD error code = " + adError.getErrorCode() +", error msg = " + adError.getErrorMsg());
                }else {
                    logger.log("onNoAD");
                }
                if (state != 1) return;
                state = 3;
                // A null AdError falls back to code 1000000001 with no message, the same as the
                // empty-list case.
                if (adError != null){
                    sendError(new AdErrorInfo(adError.getErrorCode(), adError.getErrorMsg()));
                }else {
                    sendError(new AdErrorInfo(1000000001, null));
                }
            }
        });
        // Autoplay is muted. The numeric policies go straight to the SDK and are set before loadAD
        // makes the request.
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        expressAd.setVideoPlayPolicy(1);
        expressAd.loadAD(1);
    }

    /**
     * Attaches video callbacks and calls render() on the view before the superclass dispatch. So
     * super.dispatchResult runs only after rendering has been started.
     */
    @Override
    protected void dispatchResult(AdData render) {
        renderView(render);
        super.dispatchResult(render);
    }

    /**
     * render.ad must hold a NativeExpressADView, as load() stores it; any other object makes the
     * cast throw ClassCastException.
     */
    private void renderView(AdData render) {
        NativeExpressADView expressADView = (NativeExpressADView) render.ad;
        // Only pattern type 2 gets a media listener. Of its callbacks, only onVideoComplete
        // reaches the listener; the others only log.
        if (expressADView.getBoundData().getAdPatternType() == 2){
            expressADView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView view) {
                    logger.log("onVideoInit");
                }

                @Override
                public void onVideoLoading(NativeExpressADView view) {
                    logger.log("onVideoLoading");
                }

                @Override
                public void onVideoCached(NativeExpressADView view) {
                    logger.log("onVideoCached");
                }

                @Override
                public void onVideoReady(NativeExpressADView view, long videoDuration) {
                    logger.log("onVideoReady");
                }

                @Override
                public void onVideoStart(NativeExpressADView view) {
                    logger.log("onVideoStart");
                }

                @Override
                public void onVideoPause(NativeExpressADView view) {
                    logger.log("onVideoPause");
                }

                @Override
                public void onVideoComplete(NativeExpressADView view) {
                    logger.log("onVideoComplete");
                    if (listener != null) listener.onVideoComplete();
                }

                @Override
                public void onVideoError(NativeExpressADView view, AdError error) {
                    logger.log("onVideoError");
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView view) {
                    logger.log("onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose(NativeExpressADView view) {
                    logger.log("onVideoPageClose");
                }
            });
        }
        // Runs for every pattern type, after any media listener has been attached.
        expressADView.render();
    }

    /**
     * The superclass reset runs first. The null check means a second reset, or a reset before any
     * load, does nothing here.
     */
    @Override
    public void reset() {
        super.reset();
        if (expressView != null){
            expressView.destroy();
            expressView = null;
        }
        expressAd = null;
    }
}
