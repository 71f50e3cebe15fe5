/*
 * Puts a Tencent splash into the given container, doing nothing for other data.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.SplashRender;
import com.qq.e.ads.splash.SplashAD;

/**
 * Shows a fetched Tencent splash (type 203) in the launcher's container.
 */
public class TencentSplashRender extends SplashRender {

    @Override
    public void addSplashView(Context context, AdData adData, RelativeLayout relativeLayout) {
        // Null data, or any other type, returns early, so the cast below only runs on a splash.
        if (adData == null || adData.type != 203) {
            return;
        }
        ((SplashAD) adData.ad).showAd(relativeLayout);
    }
}
