/*
 * Wires a ResultPopupAdView to its inflated layout. The constructor looks up each required child
 * by id into the target's fields and makes the close button call onClickClose through a debouncing
 * listener. unbind, allowed only once, nulls those fields and replaces the close button's
 * listener.
 */
package com.jalrivio.easy.clean.cache.view.ad;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.tendcloud.dot.DotOnclickListener;

public class ResultPopupAdView_ViewBinding implements Unbinder {
  private ResultPopupAdView target;

  /**
   * Kept so unbind can still reach the close button after the target's fields are cleared.
   */
  private View closeView;

  public ResultPopupAdView_ViewBinding(final ResultPopupAdView target, View source) {
    this.target = target;

    View view;
    target.mBgView = Utils.findRequiredView(source, R.id.ad_result_popup_bg_view, "field 'mBgView'");
    target.mFrameLayoutCard = Utils.findRequiredViewAsType(source, R.id.ad_result_popup_content_card, "field 'mFrameLayoutCard'", FrameLayout.class);
    target.mFrameLayoutContainer = Utils.findRequiredViewAsType(source, R.id.ad_result_popup_content_view, "field 'mFrameLayoutContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ad_result_popup_close, "field 'mButtonClose' and method 'onClickClose'");
    target.mButtonClose = Utils.castView(view, R.id.ad_result_popup_close, "field 'mButtonClose'", Button.class);
    closeView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // calls onClickClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClose();
      }
    });
    target.mCloseContent = Utils.findRequiredView(source, R.id.ad_result_popup_close_content, "field 'mCloseContent'");
  }

  @Override
  public void unbind() {
    ResultPopupAdView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgView = null;
    target.mFrameLayoutCard = null;
    target.mFrameLayoutContainer = null;
    target.mButtonClose = null;
    target.mCloseContent = null;

    // Swaps in a listener from DotOnclickListener built with null, dropping the one that calls
    // back into the target.
    closeView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    closeView = null;
  }
}
