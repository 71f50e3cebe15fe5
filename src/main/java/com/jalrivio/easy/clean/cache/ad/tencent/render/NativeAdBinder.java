/*
 * Builds a ready ad view from Tencent native data. It wraps the given layout in a new
 * NativeAdContainer, fills whichever text, button and image views are non-null, and then registers
 * the container and the click views with the SDK. Every render class in this package calls it,
 * each passing its own layout's views.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.common.R;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Fills one of the common native ad views from Tencent native data (type 202) and binds it inside
 * a NativeAdContainer, as TencentFeedRenderer does. Views the layout lacks are passed as null.
 */
final class NativeAdBinder {

    private NativeAdBinder() {
    }

    static NativeAdContainer bind(Context context, NativeUnifiedADData adData, View adView, TextView titleView,
                                  TextView descView, Button actionButton, ImageView iconView, ImageView imageView,
                                  ViewGroup mediaContainer, List<View> clickViews) {
        // The SDK binds to this container, so the ad layout is placed inside it at full width and
        // wrap-content height.
        NativeAdContainer container = new NativeAdContainer(context);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (titleView != null) {
            titleView.setText(adData.getTitle());
        }
        if (descView != null) {
            descView.setText(adData.getDesc());
        }
        if (actionButton != null) {
            // App ads show the download label and all others the browser label.
            actionButton.setText(adData.isAppAd() ? R.string.ad_action_download : R.string.ad_action_browser);
        }
        if (iconView != null && !TextUtils.isEmpty(adData.getIconUrl())) {
            GlideUtil.loadUrl(adData.getIconUrl(), iconView);
        }
        // If there is no main image URL, the first entry of the image list is used instead; with
        // neither, no image is loaded.
        String img = adData.getImgUrl();
        if (TextUtils.isEmpty(img) && !adData.getImgList().isEmpty()) {
            img = adData.getImgList().get(0);
        }
        if (!TextUtils.isEmpty(img)) {
            // When the layout has no image view, one is created on demand: center-crop and filling
            // mediaContainer. With neither view present, the image is skipped.
            if (imageView == null && mediaContainer != null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaContainer.addView(imageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (imageView != null) {
                GlideUtil.loadUrl(img, imageView);
            }
        }
        // This adds to the caller's list, which is why each caller passes a fresh ArrayList.
        // Including the container makes the whole ad clickable.
        clickViews.add(container);
        // Registration comes last, after every view has its content, and the container is returned
        // as the finished ad view.
        adData.bindAdToView(context, container, null, clickViews);
        return container;
    }
}
