/*
 * Card that shows one rendered ad. A caller passes ad data and a listener, the router picks a
 * renderer for that data, and the renderer's view replaces the card's content. The two entry
 * points differ only in which router lookup supplies the renderer. Both keep the card invisible
 * until a view is actually added.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrivio.easy.clean.cache.ad.AdManagerRouter;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.render.AdRender;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

public class ResultCardAdView extends CardView {
  private ClassLogger logger = ClassLogger.getLogger(getClass());
  private Context context;

  public ResultCardAdView(Context context) {
    this(context, null);
  }

  public ResultCardAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ResultCardAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    // INVISIBLE keeps the card's layout space but shows nothing until a rendered view has been
    // added.
    setVisibility(INVISIBLE);
  }

  public void setAdResult(AdData adInfo, final AdListener listener) {
    logger.log("setAdResult");
    if (adInfo == null) {
      return;
    }
    // A null adInfo returns before this and leaves the old ad showing. Past here the old ad is
    // always cleared and the card is hidden until a new view is added.
    removeAllViews();
    setVisibility(INVISIBLE);
    final AdRender render = AdManagerRouter.getInstance().getResultRender(adInfo);
    if (render != null) {
      logger.log("AdManager setAdResult render not null");
      View view = render.render(context, adInfo, listener);
      if (view != null) {
        // addView throws for a view that already has a parent, so a rendered view still attached
        // elsewhere is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
          parent.removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
      }
    } else {
      // With no renderer the card stays cleared and invisible.
      logger.log("AdManager setAdResult render null");
    }
  }

  /**
   * Same steps as setAdResult, but the renderer comes from getResult2Render; a null adInfo
   * likewise returns early and leaves the current content untouched.
   */
  public void setAdResult2(AdData adInfo, final AdListener listener) {
    logger.log("setAdResult");
    if (adInfo == null) {
      return;
    }
    removeAllViews();
    setVisibility(INVISIBLE);
    final AdRender render = AdManagerRouter.getInstance().getResult2Render(adInfo);
    if (render != null) {
      logger.log("AdManager setAdResult2 render not null");
      View view = render.render(context, adInfo, listener);
      if (view != null) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
          parent.removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
      }
    } else {
      logger.log("AdManager setAdResult2 render null");
    }

  }
}
