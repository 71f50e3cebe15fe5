/*
 * Adapts the media-type-1 ad platform to BaseAdManager. AdManagerRouter builds it reflectively by
 * class name with a (String, String, boolean) constructor, so that signature and the class name
 * must stay stable. init configures and starts TTAdSdk from the inherited app id, app name and
 * retina flag. getAdLoader maps adConfig.type codes 101 to 108 to loader classes. Each render
 * method returns a render only when AdConfig.getAdMedia(ad.type) is 1 and the type is of the
 * matching kind, and most of them delegate to getCommonViewRender.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalrivio.easy.clean.cache.ad.oceanengine.http.TTHttpStack;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.DrawAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.SplashAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.ExpressAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.InteractionExpressAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.InterstitialAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.NativeAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.FullScreenVideoAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.loader.FeedAdLoader;
import com.jalrivio.easy.clean.cache.ad.oceanengine.render.OceanShowRender;
import com.jalrivio.easy.clean.cache.ad.oceanengine.render.OceanSplashRender;
import com.jalrivio.easy.clean.cache.ad.oceanengine.render.OceanViewRender;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.BaseAdManager;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender;
import com.jalrivio.easy.clean.cache.common.ad.render.SplashRender;
import com.jalrivio.easy.clean.cache.common.util.Logger;

@Keep
public class TTAdManager extends BaseAdManager
{
    /**
     * Must keep exactly this parameter list, or the router's getConstructor lookup fails and the
     * platform is cached as null.
     */
    public TTAdManager(String appId, String appName, boolean retina)
    {
        super(appId, appName, retina);
    }

    @Override
    public void init(Application application)
    {

        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(mAppId)
                .appName(mAppName)
                .useTextureView(true)//使用TextureView控件播放视频
                .titleBarTheme(0)//落地页主题
                .allowShowNotify(true)//是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页
                .debug(false);
        // The retina flag, set by the router from GlobalSettings, selects a single network-type
        // value instead of the three-value list. The values go to the SDK unchanged.
        if (isRetina)
        {
            builder.directDownloadNetworkType(0);
        } else
        {
            builder.directDownloadNetworkType(4,
                    5,
                    3);
        }

        builder.supportMultiProcess(false)//是否支持多进程
                .needClearTaskReset()
                .httpStack(new TTHttpStack());

        // The SDK must be initialized before any loader below is used. The version log depends on
        // getAdManager being available after this call.
        TTAdSdk.init(application, builder.build());
        Logger.d("tt version = " + TTAdSdk.getAdManager().getSDKVersion());
    }

    @Override
    public AdLoader getAdLoader(Context context, AdConfig adConfig, com.jalrivio.easy.clean.cache.common.ad.model.AdCallback callback)
    {
        AdLoader adLoader = null;
        // Type codes outside 101 to 108 leave adLoader null. The router hands that null straight
        // back to its caller.
        switch (adConfig.type)
        {
            case 101:
                adLoader = new SplashAdLoader(context, adConfig.adId, callback);
                break;
            case 102:
                adLoader = new InterstitialAdLoader(context, adConfig.adId, callback);
                break;
            case 103:
                adLoader = new NativeAdLoader(context, adConfig.adId, callback);
                break;
            case 104:
                adLoader = new FeedAdLoader(context, adConfig.adId, callback);
                break;
            case 105:
                adLoader = new FullScreenVideoAdLoader(context, adConfig.adId, callback);
                break;
            case 106:
                adLoader = new InteractionExpressAdLoader(context, adConfig.adId, callback);
                break;
            case 107:
                adLoader = new DrawAdLoader(context, adConfig.adId, callback);
                break;
            case 108:
                adLoader = new ExpressAdLoader(context, adConfig.adId, callback);
                break;
        }
        return adLoader;
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getNativeInterstitialRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        // Native interstitials use the view render. The separate OceanShowRender is reserved for
        // interstitial types in getInterstitialRender.
        return getCommonViewRender(ad);
    }

    @Override
    public InterstitialRender getInterstitialRender(Activity activity, com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {

        // Ads of another media type are refused even if they were routed here. Only types that
        // AdConfig.isInterstitialAd accepts get a new OceanShowRender.
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 1)
        {
            return null;
        }

        if (AdConfig.isInterstitialAd(ad.type))
        {
            return new OceanShowRender();
        }

        return null;
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getCommonCardRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getCommonShortCardRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        // This repeats the check in getCommonViewRender instead of calling it, so changes to one
        // do not reach the other.
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 1)
        {
            return null;
        }

        if (AdConfig.isAdView(ad.type))
        {
            return new OceanViewRender();
        }

        return null;
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResultRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResult2Render(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getItemRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResultPopupRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    @Override
    public SplashRender getSplashRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 1)
        {
            return null;
        }
        // Only splash types get an OceanSplashRender. Other type-1 ads return null, which leaves
        // the caller with no splash.
        if (AdConfig.isSplashAd(ad.type))
        {
            return new OceanSplashRender();
        }
        return null;
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getNewsRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    @Override
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResultCoverRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        return getCommonViewRender(ad);
    }

    /**
     * Shared by most render methods. It returns a new OceanViewRender on each call, but only when
     * the media is 1 and AdConfig.isAdView accepts the type. Otherwise it returns null.
     */
    public com.jalrivio.easy.clean.cache.common.ad.render.AdRender getCommonViewRender(com.jalrivio.easy.clean.cache.common.ad.model.AdData ad)
    {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 1)
        {
            return null;
        }

        if (AdConfig.isAdView(ad.type))
        {
            return new OceanViewRender();
        }
        return null;
    }

}
