/*
 * A vertical layout that holds at most one ad view, which some other code has already rendered,
 * inside its RelativeLayout container. setAdRenderView always clears the container first, then
 * adds the given view at full width and wrapped height and makes this layout visible. A null view,
 * or a call to removeAd, leaves the layout empty and GONE. Because the container and visibility
 * change together, the layout is visible exactly when it holds an ad view.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

public class NewsAdView extends LinearLayout {
    private ClassLogger logger = ClassLogger.getLogger(this.getClass());
    @BindView(R.id.view_news_ad_container)
    public RelativeLayout mAdContainer;

    public NewsAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NewsAdView(Context context) {
        this(context, null);
    }

    public NewsAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_news_ad, this, true);
        // Set in code, so the orientation does not depend on the inflated layout.
        setOrientation(VERTICAL);
        ButterKnife.bind(this, this);
    }

    public void setAdRenderView(View adView) {
        if (adView == null) {
            logger.debug("setAdRenderView");
        } else {
            logger.debug("setAdRenderView not null");
        }

        // Clearing comes first, so a null argument still empties and hides this layout.
        removeAd();
        if (adView == null) {
            return;
        }

        // The ad view may still be attached somewhere else, and addView throws if it has a parent.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mAdContainer.addView(adView, layoutParams);
        setVisibility(VISIBLE);
    }

    public void removeAd() {
        mAdContainer.removeAllViews();
        setVisibility(GONE);
    }
}
