package com.jalrivio.easy.clean.cache.common.ad.render;

import android.app.Activity;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * Shows a loaded full-screen ad over an activity; false when nothing was shown.
 * Platform renders override showAd or renderAd.
 */
public abstract class InterstitialRender {

    public boolean showAd(Activity activity, AdData adData) {
        return renderAd(activity, adData);
    }

    public boolean renderAd(Activity activity, AdData adData) {
        return false;
    }
}
