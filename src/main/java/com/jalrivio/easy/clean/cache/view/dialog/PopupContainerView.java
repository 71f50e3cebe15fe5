/*
 * Stacks a popup content view above a short-card ad in a vertical, horizontally centred layout,
 * and passes the listener and alert data straight through to the content view. The ad side keeps a
 * pending flag so that at most one outcome is reported per load. The load callback reports the
 * result, or destroyAd reports a failure if the popup goes away first. Whichever runs first clears
 * the flag, so the other stays silent.
 */
package com.jalrivio.easy.clean.cache.view.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationContent;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;

public class PopupContainerView extends LinearLayout {

    private ClassLogger logger = ClassLogger.getLogger(getClass());

    @BindView(R.id.popup_container_content)
    public PopupContentView mPopupContentView;
    @BindView(R.id.popup_container_ad_view)
    public CommonShortCardAdView mAdView;

    private Context context;

    private boolean adShown = false;
    /**
     * True from the start of loadAd until the load callback or destroyAd reports an outcome; it
     * keeps a late callback after destroyAd from reporting a second time.
     */
    private boolean adLoading = false;

    public PopupContainerView(Context context) {
        this(context, null);
    }

    public PopupContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // view. Binding must come after it, because the binder looks those children up by id and
        // throws if one is missing.
        LayoutInflater.from(context).inflate(R.layout.view_popup_container, this, true);
        ButterKnife.bind(this, this);
    }

    public void setOnActionListener(PopupContentView.OnActionListener l) {
        mPopupContentView.setOnActionListener(l);
    }

    public void setDialogAlert(NotificationContent data) {
        mPopupContentView.setData(data);
    }

    public void loadAd() {
        // Without an ad for the popup position nothing is loaded, the flag stays false and no
        // outcome is reported.
        if (!AdConfig.getInstance(AdConfig.AdPosition.POPUP).hasAd()) return;
        adLoading = true;
        mAdView.loadAd(AdConfig.AdPosition.POPUP, success -> {
            // The flag check drops a callback that arrives after destroyAd has already reported
            // the load as failed.
            if (adLoading) {
                adLoading = false;
                StatsReporter.report(7, success);
            }
        });
    }

    public void destroyAd() {
        // An ad still loading when the popup goes away counts as a failed load
        if (adLoading) {
            adLoading = false;
            StatsReporter.report(7, false);
        }
        mAdView.destroy();
    }

    /**
     * The animated value is cast to float, so this listener only suits an animator built with
     * ofFloat. Each frame it writes the truncated value into the current layout params' height and
     * asks for a new layout pass.
     */
    private ValueAnimator.AnimatorUpdateListener heightUpdateListener = updatedAnimation -> {
        float value = (float) updatedAnimation.getAnimatedValue();
        getLayoutParams().height = (int) value;
        requestLayout();
    };
}
