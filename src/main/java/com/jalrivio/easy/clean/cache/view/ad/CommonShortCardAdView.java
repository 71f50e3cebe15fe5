/*
 * A card that shows one ad at a time. loadAd makes a single load through AdConfig. resumeReload,
 * pauseReload and destroy drive repeated loads through an AdLoader. Every usable request goes
 * through renderAd, which hooks up the show and click reporting, picks a renderer by ad position,
 * and puts the rendered view into the card. The view stays GONE until the first render succeeds.
 * adData and currentAd hold the last request taken by renderAd; reporting reads adData and destroy
 * resets currentAd. Event names from an optional listener take priority over the names built in
 * for each position.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.ad.display.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class CommonShortCardAdView extends ConstraintLayout {
    private ClassLogger logger = ClassLogger.getLogger(this.getClass());
    @BindView(R.id.ad_short_card_container)
    public CardView mAdContainer;

    private Context context;
    private AdLoader adLoader;

    private AdData adData;
    /**
     * Read from attribute index 2. When true, renderAd makes the card and the ad view fill this
     * layout; otherwise the ad view wraps its height.
     */
    private boolean matchParent = false;
    private AdEventListener eventListener;
    /**
     * The last request accepted by renderAd, reset and cleared in destroy.
     */
    private AdRequest currentAd;

    public interface AdEventListener {
        String getShowEventName();
        String getClickEventName();
    }

    public CommonShortCardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public CommonShortCardAdView(Context context) {
        this(context, null);
    }

    public CommonShortCardAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_ad_refreshable_short, this, true);
        ButterKnife.bind(this, this);

        // White background and an 8dp corner radius are the defaults; XML attributes can override
        // them.
        int contentColor = context.getResources().getColor(R.color.color_ffffff);
        float cornerRadius = DisplayUtils.dpToPx(context, 8.0F);
        if (attrs != null) {
            // ad_card_view indexes as used here: 0 is the background colour, 1 is the corner
            // radius and 2 is matchParent.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ad_card_view);
            if (typedArray != null) {
                cornerRadius = typedArray.getDimension(1, cornerRadius);
                contentColor = typedArray.getColor(0, contentColor);
                matchParent = typedArray.getBoolean(2, false);
                // A TypedArray must be recycled once read; it is not used again after this.
                typedArray.recycle();
            }
        }

        mAdContainer.setElevation(0);
        mAdContainer.setCardBackgroundColor(contentColor);
        mAdContainer.setRadius(cornerRadius);

        setVisibility(GONE);
    }

    public void setOnAdEventListener(AdEventListener listener) {
        eventListener = listener;
    }

    /**
     * The callback gets false when the position is not ready or rendering fails, and true only
     * when renderAd succeeds. A null callback is allowed.
     */
    public void loadAd(final AdConfig.AdPosition adPosition, final ResultCallback<Boolean> callback) {
        AdConfig.getInstance(adPosition).load(context, () -> {
            boolean suc = false;
            if (AdConfig.getInstance(adPosition).isReady()) {
                suc = renderAd(AdConfig.getInstance(adPosition).getAd(), adPosition);
            }
            if (callback != null) {
                callback.onResult(suc);
            }
        });
    }

    public void resumeReload(final AdConfig.AdPosition adPosition) {
        logger.debug("resumeReloadAd");
        // The loader is created once, so only the adPosition of the first call is used. Later
        // calls just restart that loader.
        if (adLoader == null) {
            adLoader = new AdLoader(adPosition);
            adLoader.setListener(adRequest -> renderAd(adRequest, adPosition));
        }
        adLoader.start();
    }

    public void pauseReload() {
        if (adLoader != null) {
            adLoader.pause();
        }
    }

    /**
     * Stops reloading and resets the last request. It does not hide this view or empty the card.
     */
    public void destroy() {
        if (adLoader != null) {
            adLoader.stop();
            adLoader = null;
        }

        if (currentAd != null) {
            currentAd.reset();
            currentAd = null;
        }
    }

    public boolean renderAd(AdRequest request, final AdConfig.AdPosition adPosition) {
        //广告不可用
        if (request == null || !request.isAvailable()) {
            return false;
        }
        AdData data = request.getAdResult();
        if (data == null) {
            return false;
        }
        // Stored before a renderer is chosen, so a false return further down still leaves these
        // pointing at this request.
        currentAd = request;
        adData = data;

        // The events are reported under the position given to this call.
        request.bind(new AdRequest.AdEventListener() {
            @Override
            public void onShow() {
                reportShow(adPosition);
            }

            @Override
            public void onClick() {
                reportClick(adPosition);
            }

            @Override
            public void onClose() {

            }
        });

        AdRender render = null;
        // A position with no case here leaves render null, and the method returns false.
        switch (adPosition) {
            case APP_HOME:
            case APP_COMMON_SHORT:
            case POPUP:
                render = AdManagerRouter.getInstance().getCommonShortCardRender(data);
                break;
            case LOCK:
                render = AdManagerRouter.getInstance().getCommonCardRender(data);
                break;
            case HOME_ITEM:
                render = AdManagerRouter.getInstance().getItemRender(data);
                break;
            case RESULT_COVER:
                render = AdManagerRouter.getInstance().getResultCoverRender(data);
                break;
        }

        if (render == null) {
            logger.debug("AdManager render null");
            return false;
        }
        logger.debug("AdManager render not null");
        View adView = render.render(context, data, null);
        if (adView == null) {
            logger.debug("render view failed, adView null");
            return false;
        }
        // A view can have only one parent, and addView throws if it already has one, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }

        ConstraintLayout.LayoutParams layoutParams;
        // Empties the card so only the newest ad stays in it.
        mAdContainer.removeAllViews();
        if (matchParent) {
            // In this mode the card itself is also resized to fill this layout.
            mAdContainer.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            ));

            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mAdContainer.addView(adView, layoutParams);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            mAdContainer.addView(adView, layoutParams);
        }
        // Shown only after a successful render.
        setVisibility(VISIBLE);
        return true;
    }

    /**
     * A non-empty listener event name replaces the position's default name. AdCounter is
     * incremented on both paths, including positions with no default event such as LOCK and
     * APP_COMMON_SHORT.
     */
    private void reportShow(final AdConfig.AdPosition adPosition) {
        if (adData == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // ad_type comes from adData, the ad that renderAd last accepted.
        map.put("ad_type", String.valueOf(adData.type));
        //优先处理自定义事件
        if (eventListener != null) {
            String eventName = eventListener.getShowEventName();
            if (!TextUtils.isEmpty(eventName)) {
                EventTracker.trackEventWithParams(context, eventName, map);
                //AdManager counter
                AdCounter.getInstance().increment();
                return;
            }
        }

        switch (adPosition) {
            case HOME_ITEM:
                EventTracker.trackEventWithParams(context, "ad_home_item_show", map);
                break;
            case APP_HOME:
                EventTracker.trackEventWithParams(context, "ad_home_fragment_show", map);
                break;
            case POPUP:
                EventTracker.trackEventWithParams(context, "ad_popup_show", map);
                break;
            case RESULT_COVER:
                EventTracker.trackEventWithParams(context, "ad_result_cover_show", map);
                break;
        }
        //AdManager counter
        AdCounter.getInstance().increment();
    }

    /**
     * Works like reportShow, but clicks do not touch AdCounter. LOCK and APP_COMMON_SHORT clicks
     * are tracked only when the listener supplies a name.
     */
    private void reportClick(final AdConfig.AdPosition adPosition) {
        if (adData == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ad_type", String.valueOf(adData.type));
        //优先处理自定义事件
        if (eventListener != null) {
            String eventName = eventListener.getClickEventName();
            if (!TextUtils.isEmpty(eventName)) {
                EventTracker.trackEventWithParams(context, eventName, map);
                return;
            }
        }

        switch (adPosition) {
            case HOME_ITEM:
                EventTracker.trackEventWithParams(context, "ad_home_item_click", map);
                break;
            case APP_HOME:
                EventTracker.trackEventWithParams(context, "ad_home_fragment_click", map);
                break;
            case POPUP:
                EventTracker.trackEventWithParams(context, "ad_popup_click", map);
                break;
            case RESULT_COVER:
                EventTracker.trackEventWithParams(context, "ad_result_cover_click", map);
                break;
        }
    }
}
