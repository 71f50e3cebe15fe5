/*
 * Puts a splash ad's view into the given layout so that it fills the layout in both directions.
 * Only AdData of type 104 is handled; null data or any other type adds nothing.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.SplashRender;

public class OceanSplashRender extends SplashRender {

    @Override
    public void addSplashView(Context context, AdData adData, RelativeLayout relativeLayout) {
        if (adData == null) {
            return;
        }
        if (adData.type == 104) {
            TTSplashAd ttSplashAd = (TTSplashAd) adData.ad;
            View view = ttSplashAd.getSplashView();
            // A View can have only one parent, so the splash view is detached from any earlier
            // container first. Without this, addView would throw IllegalStateException when the
            // same ad is shown again.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
            relativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
