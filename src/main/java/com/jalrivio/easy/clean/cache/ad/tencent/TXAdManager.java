/*
 * Ad manager for the second SDK. init starts the SDK with the app id and sets a channel code taken
 * from the store name in the manifest metadata. getAdLoader builds a loader for one of four config
 * types, and each render getter picks a renderer for a loaded ad. Every render getter first asks
 * AdConfig for the ad's media and returns null unless it is 2, so ads of other media get no
 * renderer here. It then checks the type's category (view, interstitial or splash) and creates a
 * new renderer on each call.
 */
package com.jalrivio.easy.clean.cache.ad.tencent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.ad.tencent.adapter.ExpressAdLoader;
import com.jalrivio.easy.clean.cache.ad.tencent.adapter.InterstitialAdLoader;
import com.jalrivio.easy.clean.cache.ad.tencent.adapter.NativeUnifiedAdLoader;
import com.jalrivio.easy.clean.cache.ad.tencent.adapter.SplashAdLoader;
import com.jalrivio.easy.clean.cache.ad.tencent.render.CardRender;
import com.jalrivio.easy.clean.cache.ad.tencent.render.NewsRender;
import com.jalrivio.easy.clean.cache.ad.tencent.render.ResultCoverRender;
import com.jalrivio.easy.clean.cache.ad.tencent.render.ResultPopupRender;
import com.jalrivio.easy.clean.cache.ad.tencent.render.ShortCardRender;
import com.jalrivio.easy.clean.cache.ad.tencent.render.TencentBannerRenderer;
import com.jalrivio.easy.clean.cache.ad.tencent.render.TencentFeedRenderer;
import com.jalrivio.easy.clean.cache.ad.tencent.render.TencentIconRenderer;
import com.jalrivio.easy.clean.cache.ad.tencent.render.TencentInterstitialRenderer;
import com.jalrivio.easy.clean.cache.ad.tencent.render.TencentSplashRender;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.BaseAdManager;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender;
import com.jalrivio.easy.clean.cache.common.ad.render.SplashRender;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

@Keep
public class TXAdManager extends BaseAdManager {

    /**
     * The id and secret are stored by BaseAdManager, and init reads the id back as mAppId.
     */
    public TXAdManager(String appId, String appSecret, boolean debug) {
        super(appId, appSecret, debug);
    }

    @Override
    public void init(Application app) {
        GDTADManager.getInstance().initWith(app, mAppId);
        String channel = getChannel(app);
        // Map the store channel to the SDK channel code, 999 for any other store
        int code = 999;
        // channel is never null because getChannel falls back to "unknown", so this string switch
        // cannot throw. For example, "unknown" or any store not listed keeps 999.
        switch (channel) {
            case "oppo":
                code = 6;
                break;
            case "vivo":
                code = 7;
                break;
            case "huawei":
                code = 8;
                break;
            case "xiaomi":
                code = 10;
                break;
            case "meizu":
                code = 13;
                break;
            case "tencent":
                code = 9;
                break;
            case "baidu":
                code = 1;
                break;
        }
        GlobalSetting.setChannel(code);
    }

    /**
     * Reads the AF_STORE string from the app's manifest metadata, or returns "unknown" when that
     * value is empty or absent. A package with no metadata gives a null bundle, and the resulting
     * exception is caught by the same handler as a failed package lookup. The method therefore
     * always returns a non-null string.
     */
    public static String getChannel(Context context) {
        String channel = "unknown";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String w = bundle.getString("AF_STORE");
            if (!TextUtils.isEmpty(w)) {
                channel = w;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    @Override
    public AdLoader getAdLoader(Context context, AdConfig config, AdCallback listener) {
        // Each type gets a new loader bound to config.adId and the callback: 201 express, 202
        // native unified, 203 splash, 204 interstitial. Any other type returns null, and load is
        // never called on that result here.
        switch (config.type) {
            case 201:
                return new ExpressAdLoader(context, config.adId, listener);
            case 202:
                return new NativeUnifiedAdLoader(context, config.adId, listener);
            case 203:
                return new SplashAdLoader(context, config.adId, listener);
            case 204:
                return new InterstitialAdLoader(context, config.adId, listener);
        }
        return null;
    }

    @Override
    public AdRender getNativeInterstitialRender(AdData ad) {
        int media = AdConfig.getAdMedia(ad.type);
        if (media != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new TencentFeedRenderer();
        } else {
            return null;
        }
    }

    @Override
    public InterstitialRender getInterstitialRender(Activity activity, AdData ad) {
        int media = AdConfig.getAdMedia(ad.type);
        if (media != 2) {
            return null;
        }
        if (AdConfig.isInterstitialAd(ad.type)) {
            return new TencentInterstitialRenderer();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getCommonCardRender(AdData ad) {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new CardRender();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getCommonShortCardRender(AdData ad) {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new ShortCardRender();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getResultRender(AdData ad) {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new CardRender();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getResult2Render(AdData ad) {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new TencentBannerRenderer();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getItemRender(AdData ad) {
        int adMedia = AdConfig.getAdMedia(ad.type);
        if (adMedia != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new TencentIconRenderer();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getResultPopupRender(AdData ad) {
        int media = AdConfig.getAdMedia(ad.type);
        if (media != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new ResultPopupRender();
        } else {
            return null;
        }
    }

    @Override
    public SplashRender getSplashRender(AdData ad) {
        int media = AdConfig.getAdMedia(ad.type);
        if (media != 2) {
            return null;
        }
        if (AdConfig.isSplashAd(ad.type)) {
            return new TencentSplashRender();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getNewsRender(AdData ad) {
        int media = AdConfig.getAdMedia(ad.type);
        if (media != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new NewsRender();
        } else {
            return null;
        }
    }

    @Override
    public AdRender getResultCoverRender(AdData ad) {
        int media = AdConfig.getAdMedia(ad.type);
        if (media != 2) {
            return null;
        }
        if (AdConfig.isAdView(ad.type)) {
            return new ResultCoverRender();
        } else {
            return null;
        }
    }
}
