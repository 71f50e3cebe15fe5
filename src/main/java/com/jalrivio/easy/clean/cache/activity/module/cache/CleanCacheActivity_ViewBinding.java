/*
 * Wires the views of the cache-cleaning screen's layout into fields of CleanCacheActivity and
 * hooks its speed_now button to onClickSpeedNow, then undoes both on unbind. The constructor must
 * run after the activity's content view exists, because each lookup searches the given source view
 * and fails if an id is absent or its view has the wrong type. unbind clears every field and
 * detaches the button's listener, and it can succeed only once per binding.
 */
package com.jalrivio.easy.clean.cache.activity.module.cache;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ThrowShrinkView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanHorizontalView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.tendcloud.dot.DotOnclickListener;

public class CleanCacheActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled; unbind sets it to null so that a second unbind can tell the bindings
   * were already cleared.
   */
  private CleanCacheActivity target;

  /**
   * Kept apart from target.speed_now because unbind nulls that field before it needs the button
   * again to detach its listener.
   */
  private View viewSpeedNow;

  public CleanCacheActivity_ViewBinding(final CleanCacheActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source; the quoted text only names the
    // field in that error message.
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.speed_content_view = Utils.findRequiredView(source, R.id.speed_content_view, "field 'speed_content_view'");
    target.mSpeedInterceptView = Utils.findRequiredView(source, R.id.speed_content_intercept_view, "field 'mSpeedInterceptView'");
    // The lookup text names both the field and the click method because this one view serves both;
    // castView then checks that it really is a Button.
    view = Utils.findRequiredView(source, R.id.speed_now, "field 'speed_now' and method 'onClickSpeedNow'");
    target.speed_now = Utils.castView(view, R.id.speed_now, "field 'speed_now'", Button.class);
    viewSpeedNow = view;
    // The debouncing listener drops taps that arrive in quick succession, so one fast double tap
    // does not run onClickSpeedNow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickSpeedNow();
      }
    });
    target.numberScanView = Utils.findRequiredViewAsType(source, R.id.number_scan_view, "field 'numberScanView'", NumberScanHorizontalView.class);
    target.mSpeedPlaceHolderTop = Utils.findRequiredView(source, R.id.speed_place_holder_top, "field 'mSpeedPlaceHolderTop'");
    target.mSpeedContentList = Utils.findRequiredViewAsType(source, R.id.speed_content_list, "field 'mSpeedContentList'", RecyclerView.class);
    target.mThrowShrink = Utils.findRequiredViewAsType(source, R.id.circle_shrink, "field 'mThrowShrink'", ThrowShrinkView.class);
    target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
    target.mResultPopupAdView = Utils.findRequiredViewAsType(source, R.id.result_popup_ad_view, "field 'mResultPopupAdView'", ResultPopupAdView.class);
    target.mScanProgress = Utils.findRequiredViewAsType(source, R.id.clean_cache_progress, "field 'mScanProgress'", ProgressBar.class);
    target.mScanText = Utils.findRequiredViewAsType(source, R.id.clean_cache_scanning_text, "field 'mScanText'", TextView.class);
    target.mTrashCanBGView = Utils.findRequiredViewAsType(source, R.id.cleaning_trash_can_bg, "field 'mTrashCanBGView'", ImageView.class);
    target.mTrashCanFGView = Utils.findRequiredViewAsType(source, R.id.cleaning_trash_can_fg, "field 'mTrashCanFGView'", ImageView.class);
    target.mCleanSumView = Utils.findRequiredViewAsType(source, R.id.clean_cache_success_sum, "field 'mCleanSumView'", CleanSuccessSumView.class);
    target.mCleanNumberScan = Utils.findRequiredViewAsType(source, R.id.clean_cache_clean_number_scan, "field 'mCleanNumberScan'", NumberScanView.class);
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.clean_cache_icon, "field 'mIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CleanCacheActivity target = this.target;
    // Reading and clearing target first makes a repeated unbind fail at once instead of nulling
    // fields on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationView = null;
    target.speed_content_view = null;
    target.mSpeedInterceptView = null;
    target.speed_now = null;
    target.numberScanView = null;
    target.mSpeedPlaceHolderTop = null;
    target.mSpeedContentList = null;
    target.mThrowShrink = null;
    target.mGradientAnimationView = null;
    target.mResultPopupAdView = null;
    target.mScanProgress = null;
    target.mScanText = null;
    target.mTrashCanBGView = null;
    target.mTrashCanFGView = null;
    target.mCleanSumView = null;
    target.mCleanNumberScan = null;
    target.mIconView = null;

    // The button's listener is replaced with the one DotOnclickListener returns for null, so the
    // button stops calling into the activity; this has to happen before viewSpeedNow is dropped.
    viewSpeedNow.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewSpeedNow = null;
  }
}
