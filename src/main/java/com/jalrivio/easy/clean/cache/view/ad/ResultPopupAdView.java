/*
 * Full-screen popup that shows the ad preloaded for the finish-popup position. showPopup asks that
 * position's config to load an ad. setPopupAd later takes the ready ad, binds show and click
 * reporting to it, renders it into the content frame and fades the popup in. Closing, either
 * through the close button or a click on the ad, fades it out, sets it GONE and then runs the
 * callback given to setPopupAd. The showing flag guards both animations, so repeated open or close
 * calls do nothing.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.ad.AdListenerAdapter;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class ResultPopupAdView extends ConstraintLayout {

  private ClassLogger logger = ClassLogger.getLogger(getClass());

  @BindView(R.id.ad_result_popup_bg_view)
  public View mBgView;
  @BindView(R.id.ad_result_popup_content_card)
  public FrameLayout mFrameLayoutCard;
  @BindView(R.id.ad_result_popup_content_view)
  public FrameLayout mFrameLayoutContainer;
  @BindView(R.id.ad_result_popup_close)
  public Button mButtonClose;
  @BindView(R.id.ad_result_popup_close_content)
  public View mCloseContent;

  private Context context;
  private AdData adInfo;
  /**
   * Set at the start of animateIn and cleared at the start of animateOut, before either animation
   * runs rather than when it ends.
   */
  private boolean showing = false;

  /**
   * Run when the fade-out finishes; stored only once a rendered view has been added.
   */
  private Callback dismissListener;

  public ResultPopupAdView(Context context) {
    this(context, null);
  }

  public ResultPopupAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ResultPopupAdView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    // ButterKnife.bind needs the inflated children, so it must follow the inflate call; the bound
    // fields are null before it.
    inflater.inflate(R.layout.view_ad_result_popup, this, true);
    ButterKnife.bind(this, this);
    setVisibility(INVISIBLE);
    // A clickable background consumes touches, so they do not reach views beneath the popup.
    mBgView.setClickable(true);
  }

  public boolean isShowing() {
    return showing;
  }

  public void showPopup(Callback dismissListener) {
    // Only starts loading; the listener goes to AdConfig.load, not to this view's field, so
    // showing the ad still needs a later setPopupAd.
    AdConfig.getInstance(AdConfig.AdPosition.FINISH_POPUP).load(context, dismissListener);
  }

  // @param callback 弹窗消失时回调
  public boolean setPopupAd(Callback callback) {
    // 弹窗广告是否可用
    if (!AdConfig.getInstance(AdConfig.AdPosition.FINISH_POPUP).isReady()) {
      return false;
    }
    AdRequest adRequest = AdConfig.getInstance(AdConfig.AdPosition.FINISH_POPUP).getAd();
    if (adRequest == null) {
      return false;
    }
    AdData adData = adRequest.getAdResult();
    if (adData == null) {
      return false;
    }
    // adInfo and the request binding are set before the render checks, so reporting refers to this
    // ad even if rendering fails and false is returned.
    adInfo = adData;
    // Show and click events from the request feed the same reporting as the rendered view; onClose
    // reports nothing.
    adRequest.bind(new AdRequest.AdEventListener() {
      @Override
      public void onShow() {
        reportShow();
      }

      @Override
      public void onClick() {
        reportClick();
      }

      @Override
      public void onClose() {

      }
    });
    // 渲染
    if (mFrameLayoutContainer == null) {
      return false;
    }
    // Clears any earlier ad before rendering a new one.
    mFrameLayoutContainer.removeAllViews();
    final AdRender render = AdManagerRouter.getInstance().getResultPopupRender(adData);
    if (render != null) {
      logger.log("AdManager setAdResult render not null");
      // The rendered view's own listener also reports: its close callback calls reportShow and its
      // click callback calls reportClick, which also fades the popup out.
      View view = render.render(context, adData, new AdListenerAdapter() {
        @Override
        public void onAdClosed() {
          reportShow();
        }

        @Override
        public void onAdClicked() {
          reportClick();
        }
      });
      if (view != null) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
          parent.removeView(view);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFrameLayoutContainer.addView(view, layoutParams);
        // The callback is replaced only on success, so a failed call keeps the previous one.
        dismissListener = callback;
        animateIn();
        return true;
      }
    } else {
      logger.log("AdManager setAdResult render null");
    }
    // Reached when there is no renderer or it returns no view; by then the content frame has
    // already been emptied.
    return false;
  }

  @OnClick(R.id.ad_result_popup_close)
  public void onClickClose() {
    animateOut();
  }

  private void animateIn() {
    if (showing) {
      return;
    }
    showing = true;
    setVisibility(VISIBLE);
    // Background, card and close area fade from 0 to 1 together over 200 ms while the card scales
    // from 95% to full size.
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mBgView, "alpha", 0, 1);
    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(mFrameLayoutCard, "alpha", 0, 1);
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mFrameLayoutCard, "scaleX", 0.95f, 1);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mFrameLayoutCard, "scaleY", 0.95f, 1);
    ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(mCloseContent, "alpha", 0, 1);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.setDuration(200L);
    animatorSet.play(alphaAnimator).with(alphaAnimator2).with(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator3);

    animatorSet.start();
  }

  private void animateOut() {
    if (!showing) {
      return;
    }
    showing = false;
    // Reverse of animateIn. The view ends GONE rather than INVISIBLE, and the dismiss callback
    // runs only after the 200 ms animation ends.
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mBgView, "alpha", 1, 0);
    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(mFrameLayoutCard, "alpha", 1, 0);
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mFrameLayoutCard, "scaleX", 1, 0.95f);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mFrameLayoutCard, "scaleY", 1, 0.95f);
    ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(mCloseContent, "alpha", 1, 0);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.setDuration(200L);
    animatorSet.play(alphaAnimator).with(alphaAnimator2).with(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator3);
    animatorSet.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animator) {
        setVisibility(GONE);
        if (dismissListener != null) {
          dismissListener.onComplete();
        }
      }

    });
    animatorSet.start();
  }

  /**
   * Logs a show event tagged with the ad type and increments the popup show counter; does nothing
   * until an ad has been set.
   */
  private void reportShow() {
    if (adInfo == null || context == null) {
      return;
    }
    Map<String, String> keys = new HashMap<>();
    keys.put("ad_type", String.valueOf(adInfo.type));
    EventTracker.trackEventWithParams(context, "ad_result_popup_show", keys);
    // 统计弹出窗口展示
    AdCounter.getInstance().increment();
  }

  private void reportClick() {
    // animateOut runs before the null check, so a click closes a showing popup even when no event
    // can be logged.
    animateOut();
    if (adInfo == null || context == null) {
      return;
    }
    Map<String, String> keys = new HashMap<>();
    keys.put("ad_type", String.valueOf(adInfo.type));
    EventTracker.trackEventWithParams(context, "ad_result_popup_click", keys);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Logs on every draw whether the canvas is hardware accelerated.
    logger.log("onDraw isHardwareAccelerated: " + canvas.isHardwareAccelerated());
  }

}
