package com.jalrivio.easy.clean.cache.ad.display;

import android.app.Activity;

import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.InterstitialRender;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the loaded full-screen ad of one position over an activity. When it closes, InterstitialCloseEvent
 * (1 for the result-page ad, 3 for the unlock ad) is posted to the screen that waits for it.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private static InterstitialAdManager unlockInstance;

    private final AdConfig.AdPosition position;
    private final int closeIndex;

    private InterstitialAdManager(AdConfig.AdPosition position, int closeIndex) {
        this.position = position;
        this.closeIndex = closeIndex;
    }

    /**
     * The interstitial shown when a job ends on its result page.
     */
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager(AdConfig.AdPosition.INTERSTITIAL_FINISH, 1);
        }
        return instance;
    }

    /**
     * The interstitial shown out of the app after the phone is unlocked (ByeActivity).
     */
    public static synchronized InterstitialAdManager getUnlockInstance() {
        if (unlockInstance == null) {
            unlockInstance = new InterstitialAdManager(AdConfig.AdPosition.INTERSTITIAL, 3);
        }
        return unlockInstance;
    }

    public AdConfig getConfig() {
        return AdConfig.getInstance(position);
    }

    /**
     * Returns false when no ad is ready or none of the platforms can show it; type is reported
     * with the show and click events.
     */
    public boolean showAd(Activity activity, final int type) {
        AdRequest request = getConfig().isReady() ? getConfig().getAd() : null;
        if (request == null || !request.isAvailable()) {
            return false;
        }
        final AdData adData = request.getAdResult();
        InterstitialRender render = AdManagerRouter.getInstance().getInterstitialRender(activity, adData);
        if (render == null) {
            return false;
        }
        request.bind(new AdRequest.AdEventListener() {
            @Override
            public void onShow() {
                report(activity, "ad_interstitial_show", type, adData);
                AdCounter.getInstance().increment();
            }

            @Override
            public void onClick() {
                report(activity, "ad_interstitial_click", type, adData);
            }

            @Override
            public void onClose() {
                EventBus.getDefault().post(new InterstitialCloseEvent(closeIndex));
            }
        });
        return render.showAd(activity, adData);
    }

    private static void report(Activity activity, String event, int type, AdData adData) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("ad_type", String.valueOf(adData.type));
        EventTracker.trackEventWithParams(activity, event, params);
    }
}
