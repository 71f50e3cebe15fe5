/*
 * Picks the news list ad view from AdData.type. Null data, or any unhandled type, gives null.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.view.View;

import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.view.NewsNativeAdView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Renders the news list ad: type 202 is drawn into a NewsNativeAdView, type 201 is the express view itself.
 */
public class NewsRender extends AdRender {

    @Override
    public View createView(Context context, AdData renderData, AdListener listener) {
        if (renderData == null) return null;
        if (renderData.type == 202) {
            NewsNativeAdView adView = new NewsNativeAdView(context);
            // No action button, icon or image view is passed, so any image is placed as a new
            // ImageView inside mediaView. Title, description and media take clicks, plus the
            // container the binder appends.
            return NativeAdBinder.bind(context, (NativeUnifiedADData) renderData.ad, adView,
                    adView.titleView, adView.descView, null, null, null, adView.mediaView,
                    new ArrayList<View>(Arrays.asList(adView.titleView, adView.descView, adView.mediaView)));
        } else if (renderData.type == 201) {
            return (NativeExpressADView) renderData.ad;
        }
        return null;
    }
}
