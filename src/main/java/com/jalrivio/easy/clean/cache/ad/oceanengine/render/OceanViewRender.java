/*
 * Returns the ad object itself as the View to display when AdData has type 101. Null data or any
 * other type gives null, and the context and listener are not used.
 */
package com.jalrivio.easy.clean.cache.ad.oceanengine.render;

import android.content.Context;
import android.view.View;

import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;

public class OceanViewRender extends AdRender {

    @Override
    public View getAdView(Context context, AdData adData, AdListener listener) {
        if (adData == null) {
            return null;
        }
        if (adData.type == 101) {
            return (View) adData.ad;
        }
        return null;
    }
}
