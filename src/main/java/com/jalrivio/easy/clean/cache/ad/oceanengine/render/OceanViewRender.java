package com.jalrivio.easy.clean.cache.ad.oceanengine.render;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.view.CommonNativeAdView;

import java.util.Collections;

public class OceanViewRender extends AdRender {

    @Override
    public View getAdView(Context context, AdData adData, AdListener listener) {
        if (adData == null) {
            return null;
        }
        // For type 101, adData.ad already is the finished View and is returned as is.
        if (adData.type == 101) {
            View adView = (View) adData.ad;
            return adView;
        }
        // Feed (102) and native (105) ads come as data: they are drawn into a native ad view.
        if (adData.type == 102 || adData.type == 105) {
            TTNativeAd nativeAd = (TTNativeAd) adData.ad;
            CommonNativeAdView adView = new CommonNativeAdView(context);
            adView.titleView.setText(nativeAd.getTitle());
            adView.descView.setText(nativeAd.getDescription());
            nativeAd.registerViewForInteraction(adView, Collections.<View>singletonList(adView.bgView),
                    Collections.<View>singletonList(adView.actionButton), new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            if (listener != null) {
                                listener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            onAdClicked(view, ad);
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }
                    });
            return adView;
        }
        return null;
    }
}
