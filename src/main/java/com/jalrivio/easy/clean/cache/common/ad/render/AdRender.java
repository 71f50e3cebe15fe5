package com.jalrivio.easy.clean.cache.common.ad.render;

import android.content.Context;
import android.view.View;

import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * Builds the view of a loaded ad; null when this render can't draw the ad's type.
 * Platform renders override createView or getAdView.
 */
public abstract class AdRender {

    public View render(Context context, AdData adData, AdListener listener) {
        return createView(context, adData, listener);
    }

    public View createView(Context context, AdData adData, AdListener listener) {
        return getAdView(context, adData, listener);
    }

    public View getAdView(Context context, AdData adData, AdListener listener) {
        return null;
    }
}
