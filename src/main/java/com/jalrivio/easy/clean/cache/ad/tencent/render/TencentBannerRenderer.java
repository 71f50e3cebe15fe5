/*
 * Builds the view for a banner-style ad slot from loaded ad data. Type 202 data is treated as a
 * unified native ad: it is bound into a Result2NativeAdView inside an SDK NativeAdContainer, which
 * is returned. Type 201 data is returned as the express view itself, and any other type or null
 * data gives null. bindNativeAd fills in the description and action text and registers the click
 * targets with the SDK. It then shows either a video MediaView or a single image, chosen by the
 * ad's pattern type.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrivio.easy.clean.cache.common.R;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.util.GlideUtil;
import com.jalrivio.easy.clean.cache.common.view.Result2NativeAdView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class TencentBannerRenderer extends AdRender {

    @Override
    public View createView(Context context, AdData renderData, AdListener listener) {
        if (renderData == null) return null;
        // The SDK container wraps the custom layout so the SDK can track clicks and exposure on
        // it; the content fills the width and wraps its height.
        if (renderData.type == 202) {
            NativeAdContainer nativeAdContainer = new NativeAdContainer(context);
            Result2NativeAdView adView = new Result2NativeAdView(context);
            nativeAdContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The cast relies on type 202 data always carrying a NativeUnifiedADData object.
            bindNativeAd(context, (NativeUnifiedADData) renderData.ad, nativeAdContainer, adView);
            return nativeAdContainer;
        } else if (renderData.type == 201) {
            // The listener argument is not used on either branch.
            return (NativeExpressADView) renderData.ad;
        }
        return null;
    }

    private void bindNativeAd(Context context, NativeUnifiedADData adData, NativeAdContainer nativeAdContainer, Result2NativeAdView adView) {
        if (adData == null) return;

        // 绘制广告内容
        // 广告描述
        adView.descView.setText(adData.getDesc());

        // 点击按钮
        if (adData.isAppAd()) {
            // App ads get the download label and all others the browser label.
            adView.actionButton.setText(R.string.ad_action_download);
        } else {
            adView.actionButton.setText(R.string.ad_action_browser);
        }

        // Each of these six views, including the container itself, is handed to the SDK as a click
        // target.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView.actionButton);
        clickViewList.add(adView.mediaContainer);
        clickViewList.add(adView.imageView);
        clickViewList.add(adView.descView);
        clickViewList.add(adView.bgView);
        clickViewList.add(nativeAdContainer);

        // Binding must come before the media setup below; null is passed for the third argument.
        adData.bindAdToView(context, nativeAdContainer, null, clickViewList);

        // Pattern type 2 takes the video branch, and every other value shows a still image.
        if (adData.getAdPatternType() == 2) {
            adView.mediaContainer.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the image's space in the layout.
            adView.imageView.setVisibility(View.INVISIBLE);

            //视频广告
            MediaView videoView = new MediaView(context);
            // Clearing first means a rebind does not stack a second MediaView in the container.
            adView.mediaContainer.removeAllViews();
            adView.mediaContainer.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // 视频配置
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(1)
                    .build();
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
            // The visibility swap mirrors the video branch so that only one of the two views
            // shows.
            adView.mediaContainer.setVisibility(View.INVISIBLE);
            adView.imageView.setVisibility(View.VISIBLE);
            // If the main image URL is empty, the first entry of the image list is used instead,
            // e.g. an empty URL and a list of two images loads the first one.
            String img = adData.getImgUrl();
            if (TextUtils.isEmpty(img)) {
                List<String> imgList = adData.getImgList();
                if (imgList.size() > 0) {
                    img = imgList.get(0);
                }
            }
            // When both sources are empty nothing is loaded and the image view stays blank.
            if (!TextUtils.isEmpty(img)) {
                GlideUtil.loadUrl(img, adView.imageView);
            }
        }
    }

}
