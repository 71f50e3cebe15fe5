/*
 * Describes one ad platform integration. It stores the platform's app id, its app name and a
 * retina flag given at construction. Each subclass sets up its SDK with the Application, creates
 * an AdLoader for a given AdConfig, and supplies the render object for each ad placement from
 * loaded AdData. @Keep stops code shrinking from removing or renaming the class, so it can still
 * be found by name.
 */
package com.jalrivio.easy.clean.cache.common.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * 广告平台对接接口
 * 平台实现接口
 */
@Keep
public abstract class BaseAdManager {

    /**
     * 广告平台id
     */
    protected String mAppId;
    /**
     * 广告平台应用名称
     */
    protected String mAppName;

    /**
     * The flag is only stored here. It is protected so platform subclasses can read it when
     * building loaders or renders.
     */
    protected boolean isRetina;

    /**
     * @param isRetina 视网膜分辨率
     */
    public BaseAdManager(String appId, String appName, boolean isRetina) {
        // The values are stored as passed, with no checks, so the getters below may return null if
        // the caller passed null.
        this.mAppId = appId;
        this.mAppName = appName;
        this.isRetina = isRetina;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * This takes the Application rather than an Activity, so the setup is tied to the app's whole
     * lifetime.
     */
    public abstract void init(Application context);

    /**
     * parentLoader is the AdCallback that a returned AdLoader keeps and reports to, alongside its
     * own AdListener.
     */
    public abstract AdLoader getAdLoader(Context context, AdConfig model, AdCallback parentLoader);

    /**
     * 获取开屏广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.SplashRender getSplashRender(AdData model);

    /**
     * 获取结果页广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResultRender(AdData model);

    /**
     * 获取结果页广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResultCoverRender(AdData model);

    /**
     * 获取结果页广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResult2Render(AdData model);

    /**
     * 获取结果页弹窗广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getResultPopupRender(AdData model);

    /**
     * 原生插屏广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getNativeInterstitialRender(AdData model);

    /**
     * 获资讯广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getNewsRender(AdData model);

    /**
     * 获取列表项广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getItemRender(AdData model);

    /**
     * 获取插屏广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender getInterstitialRender(Activity act, AdData model);

    /**
     * 获取通用广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getCommonCardRender(AdData model);

    /**
     * 获取通用广告渲染view
     */
    public abstract com.jalrivio.easy.clean.cache.common.ad.render.AdRender getCommonShortCardRender(AdData model);
}
