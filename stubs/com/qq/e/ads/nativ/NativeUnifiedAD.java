// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandInLoad;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

import adstandin.StandInCreative;

/**
 * A load posts one locally built text ad, or the AdError from StandInLoad.check, through
 * StandInCreative.post; nothing is fetched from the network, unlike the Tencent SDK.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * count is ignored, so a successful load always delivers exactly one ad.
     */
    public void loadData(int count) {
        StandInCreative.post(() -> {
            AdError error = StandInLoad.check(posId);
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADLoaded(Collections.<NativeUnifiedADData>singletonList(new Data(posId)));
            }
        });
    }

    /** A text ad with no pictures (pattern type 1, not an app download). */
    private static class Data implements NativeUnifiedADData {
        private final String posId;
        private NativeADEventListener listener;

        Data(String posId) {
            this.posId = posId;
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.listener = listener;
        }

        @Override
        public String getTitle() {
            return StandInLoad.text(posId);
        }

        @Override
        public String getDesc() {
            return "Stand-in creative";
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public List<String> getImgList() {
            return Collections.emptyList();
        }

        @Override
        public int getAdPatternType() {
            return 1;
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                                 List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (listener != null) {
                        listener.onADExposed();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        /**
         * Empty here, so no video plays and no media callbacks fire.
         */
        @Override
        public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}
