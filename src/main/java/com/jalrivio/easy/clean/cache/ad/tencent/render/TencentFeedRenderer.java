/*
 * Builds the view for a feed or interstitial-style slot from loaded ad data, and handles only type
 * 202 data, a unified native ad. The ad is bound into an InterstitialNativeAdView that fills an
 * SDK NativeAdContainer, and that container is returned. Every other type, including 201, and null
 * data give null. bindFeedAd sets the title, description, action label and icon, and registers the
 * click targets with the SDK. It then clears the media container and adds either a video MediaView
 * or a new centre-cropped ImageView, chosen by pattern type.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrivio.easy.clean.cache.common.R;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.common.view.InterstitialNativeAdView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TencentFeedRenderer extends AdRender {

    @Override
    public View createView(Context context, AdData renderData, AdListener listener) {
        if (renderData == null) return null;
        if (renderData.type == 202) {
            NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
            InterstitialNativeAdView adView = new InterstitialNativeAdView(context);
            // Unlike the wrap-content banner layout, the content fills the container in both
            // directions.
            nativeAdContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The cast relies on type 202 data always carrying a NativeUnifiedADData object, and
            // the listener argument is not used.
            bindFeedAd(context, (NativeUnifiedADData) renderData.ad, nativeAdContainer, adView);
            return nativeAdContainer;
        } else {
            return null;
        }
    }

    private void bindFeedAd(Context context, NativeUnifiedADData adData, NativeAdContainer nativeAdContainer, InterstitialNativeAdView adView) {
        if (adData == null) return;

        // 绘制广告内容
        // 广告标题
        adView.titleView.setText(adData.getTitle());
        // 广告描述
        adView.descView.setText(adData.getDesc());

        // 点击按钮
        if (adData.isAppAd()) {
            // App ads get the download label and all others the browser label.
            adView.actionButton.setText(R.string.ad_action_download);
        } else {
            adView.actionButton.setText(R.string.ad_action_browser);
        }

        // 广告图标
        String iconUrl = adData.getIconUrl();
        // With no icon URL the icon view keeps whatever its layout gives it.
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtil.loadUrl(iconUrl, adView.iconView);
        }

        // Only these four views are click targets, so taps on the title, description or icon alone
        // are not registered here.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView.bgView);
        clickViewList.add(adView.actionButton);
        clickViewList.add(adView.mediaContainer);
        clickViewList.add(nativeAdContainer);

        // Binding happens before the media is added; null is passed for the third argument.
        adData.bindAdToView(context, nativeAdContainer, null, clickViewList);

        // Clearing before either branch makes sure the container ends up holding exactly one media
        // view after each bind.
        adView.mediaContainer.removeAllViews();
        if (adData.getAdPatternType() == 2) {
            // This log line and the one in the image branch are tagged with the image helper's
            // name, although the video branch does not use it.
            ClassLogger.info("[GlideUtil] video");
            // 构建视频广告内容容器
            MediaView videoView = new MediaView(context);

            // 视频配置
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(1)
                    .build();

            adView.mediaContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Every callback below is empty, so video events are not passed on to the AdListener.
            adData.bindMediaView(videoView, videoOption, new NativeADMediaListener() {

                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {
                    //点击事件
                }

                @Override
                public void onVideoLoaded(int i) {

                }
            });
        } else {
            // A new ImageView is built on each bind rather than reusing a view from the layout,
            // and centre crop fills the container without distortion.
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The fallback order is the main image URL first, then the first entry of the image
            // list.
            String imgUrl = adData.getImgUrl();
            ClassLogger.info("[GlideUtil] imageUrl = " + imgUrl + ",  imageUrls = " + adData.getImgList());
            if (TextUtils.isEmpty(imgUrl)) {
                List<String> imgList = adData.getImgList();
                if (imgList.size() > 0) {
                    imgUrl = imgList.get(0);
                }
            }
            // When both sources are empty, an empty ImageView is still added to the container.
            if (!TextUtils.isEmpty(imgUrl)) {
                GlideUtil.loadUrl(imgUrl, view);
            }

            adView.mediaContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

}
