package com.jalrivio.easy.clean.cache.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.activity.bye.ByeActivity;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.ad.display.InterstitialAdManager;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.helper.PopupManager;

/**
 * The full-screen ads around the jobs: the one a job screen preloads and shows when it ends
 * (showPendingAd, closing with InterstitialCloseEvent(1)), and the one shown out of the app after
 * an unlock, which ByeActivity hosts (closing with InterstitialCloseEvent(3)).
 */
public class PopupAdManager {
    private static final PopupAdManager instance = new PopupAdManager();

    public static PopupAdManager getInstance() {
        return instance;
    }

    /**
     * finish: the job will end on its result page (INTERSTITIAL_FINISH); otherwise it is being
     * left early (INTERSTITIAL_EXIT).
     */
    public void preloadAd(boolean finish) {
        AdConfig.getInstance(finish ? AdConfig.AdPosition.INTERSTITIAL_FINISH
                : AdConfig.AdPosition.INTERSTITIAL_EXIT).preload();
    }

    /**
     * A main function was opened: its result page will want the finish ad.
     */
    public void onMainFuncClick() {
        preloadAd(true);
    }

    public boolean showPendingAd(Activity activity) {
        return InterstitialAdManager.getInstance().showAd(activity, 1);
    }

    /**
     * Loads the finish ad ahead of a job; the callback tells whether one is ready.
     */
    public void loadJobAd(ResultCallback<Boolean> callback) {
        AdConfig config = InterstitialAdManager.getInstance().getConfig();
        config.load(CleanApp.getInstance(), () -> callback.onResult(config.isReady()));
    }

    /**
     * After an unlock: loads the unlock ad and, once one is ready, opens ByeActivity to show it.
     * The callback tells whether it was opened.
     */
    public void loadUnlockAd(ResultCallback<Boolean> callback) {
        AdConfig config = InterstitialAdManager.getUnlockInstance().getConfig();
        if (!config.hasAd()) {
            callback.onResult(false);
            return;
        }
        config.load(CleanApp.getInstance(), () -> onFinish(callback));
    }

    /**
     * A lock page was left: opens ByeActivity when an unlock ad is ready, without loading one.
     */
    public void onFinish(ResultCallback<Boolean> callback) {
        boolean ready = InterstitialAdManager.getUnlockInstance().getConfig().isReady();
        if (ready) {
            Context context = CleanApp.getInstance();
            PopupManager.getInstance().showPopup(context, new Intent(context, ByeActivity.class));
        }
        callback.onResult(ready);
    }
}
