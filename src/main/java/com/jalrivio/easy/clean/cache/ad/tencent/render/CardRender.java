/*
 * Picks the view for a card ad from AdData.type. Null data, or any type other than the two
 * handled, yields null, so callers must allow for a missing view.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.view.View;

import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.view.CommonNativeAdView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Renders the common card (lock screens) ad: type 202 is drawn into a CommonNativeAdView, type 201 is the express view itself.
 */
public class CardRender extends AdRender {

    @Override
    public View createView(Context context, AdData renderData, AdListener listener) {
        if (renderData == null) return null;
        if (renderData.type == 202) {
            CommonNativeAdView adView = new CommonNativeAdView(context);
            // No separate image view is passed, so an image goes into a new ImageView inside
            // mediaContainer. Background and action button take clicks, and the binder appends its
            // container to this list.
            return NativeAdBinder.bind(context, (NativeUnifiedADData) renderData.ad, adView,
                    adView.titleView, adView.descView, adView.actionButton, adView.iconView, null, adView.mediaContainer,
                    new ArrayList<View>(Arrays.asList(adView.bgView, adView.actionButton)));
        } else if (renderData.type == 201) {
            return (NativeExpressADView) renderData.ad;
        }
        return null;
    }
}
