/*
 * Builds the view for a small list-item ad slot. Type 202 data is bound as a unified native ad
 * into an ItemNativeAdView inside an SDK NativeAdContainer, and that container is returned. Type
 * 201 data is returned as the express view itself, and any other type or null data gives null.
 * Binding sets only the title, description and icon, and registers the click targets, with no
 * media or action button.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.common.view.ItemNativeAdView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class TencentIconRenderer extends AdRender {

    @Override
    public View createView(Context context, AdData renderData, AdListener listener) {
        if (renderData == null) return null;
        if (renderData.type == 202) {
            NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
            ItemNativeAdView adView = new ItemNativeAdView(context);
            nativeAdContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The cast relies on type 202 data always carrying a NativeUnifiedADData object, and
            // the listener argument is not used.
            bindIconAd(context, (NativeUnifiedADData) renderData.ad, nativeAdContainer, adView);
            return nativeAdContainer;
        } else if (renderData.type == 201) {
            return (NativeExpressADView) renderData.ad;
        }
        return null;
    }

    private void bindIconAd(Context context, NativeUnifiedADData adData, NativeAdContainer nativeAdContainer, ItemNativeAdView adView) {
        if (adData == null) return;

        // 绘制广告内容
        // 广告标题
        adView.titleView.setText(adData.getTitle());
        // 广告描述
        adView.descView.setText(adData.getDesc());

        // 广告图标
        String iconUrl = adData.getIconUrl();
        // The icon is loaded only when a URL is present.
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtil.loadUrl(iconUrl, adView.iconView);
        }

        // The icon view is not in this list, so only the title, description, background and
        // container are registered as click targets.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView.titleView);
        clickViewList.add(adView.descView);
        clickViewList.add(adView.bgView);
        clickViewList.add(nativeAdContainer);

        adData.bindAdToView(context, nativeAdContainer, null, clickViewList);
    }

}
