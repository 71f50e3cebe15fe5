/*
 * Loads the home floating ad through a waterfall over the remote adHomeFloat configs and renders
 * it into the caller's container. The container is hidden at the start and becomes visible only
 * once a rendered view has been added. The listener stores the loaded AdData, which reportShow and
 * reportClick need before they send a tracking event tagged with the ad type. destroy clears that
 * data and resets the loader.
 */
package com.jalrivio.easy.clean.cache.ad.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.ad.loader.WaterfallAdLoader;
import com.jalrivio.easy.clean.cache.common.ad.AdListenerAdapter;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页悬浮广告管理器
 */
public class HomeFloatAdManager {

    /**
     * Holds the loader started by the most recent show, so that destroy can reset it.
     */
    private AdLoader loader = null;
    private ClassLogger log = ClassLogger.forClass(getClass());
    private AdData adData = null;

    public void show(Activity act, ViewGroup container) {
        List<AdConfig> configs = RemoteAdConfig.getInstance().adHomeFloat;
        // With no remote configs, nothing loads and the container is left untouched.
        if (configs == null || configs.isEmpty()) {
            return;
        }

        // INVISIBLE keeps the container's layout space while it has nothing to show.
        container.setVisibility(View.INVISIBLE);
        AdCallback callback = new AdCallback();
        callback.container = container;

        AdLoader loader = new WaterfallAdLoader(act, configs, callback);
        loader.setListener(new AdListenerAdapter() {
            @Override
            public void onAdLoaded(AdData adData) {
                log.log("onLoadSuccess");
                // Stored so that the later reports can tag events with the ad type.
                HomeFloatAdManager.this.adData = adData;
                AdRender render = AdManagerRouter.getInstance().getItemRender(adData);
                // If there is no renderer or it yields no view, the container stays invisible.
                View view = render == null ? null : render.render(act, adData, null);
                if (view != null) {
                    container.removeAllViews();
                    container.addView(view);
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailed(String adUnitId, int errorCode, String errorMessage) {
                log.log("onLoadFailed");
            }

            @Override
            public void onAdClosed() {
                log.log("onAdShow");
                reportShow();
            }

            @Override
            public void onAdClicked() {
                log.log("onAdClick");
                reportClick();
            }

            @Override
            public void onAdDestroyed() {
                log.log("onAdClose");
            }
        });
        loader.load();
        this.loader = loader;
    }

    public void destroy() {
        adData = null;

        if (loader != null) {
            loader.reset();
        }
    }

    private void reportShow() {
        // No event is sent before an ad has loaded or after destroy.
        if (adData == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("ad_type", String.valueOf(adData.type));
        EventTracker.trackEventWithParams(CleanApp.getInstance(), "ad_home_float_show", params);

        // Also counts the impression in the shared AdCounter, which the click report does not do.
        AdCounter.getInstance().increment();
    }

    private void reportClick() {
        if (adData == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("ad_type", String.valueOf(adData.type));
        EventTracker.trackEventWithParams(CleanApp.getInstance(), "ad_home_float_click", params);
    }

}
