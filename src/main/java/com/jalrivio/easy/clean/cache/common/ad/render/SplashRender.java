package com.jalrivio.easy.clean.cache.common.ad.render;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

/**
 * Puts a loaded splash ad into the launcher's container. Platform renders override addSplashView.
 */
public abstract class SplashRender {

    public void render(Context context, AdData adData, RelativeLayout container) {
        addSplashView(context, adData, container);
    }

    public abstract void addSplashView(Context context, AdData adData, RelativeLayout container);
}
