/*
 * Connects a CleanVideoActivity to the views of its inflated layout. The constructor looks up
 * seventeen views by resource id inside the given root view and stores each one, cast to the
 * field's type, in the matching activity field. unbind later clears all of them. The constructor
 * must run before the activity reads any of these fields, and unbind may be called only once per
 * binding.
 */
package com.jalrivio.easy.clean.cache.activity.module.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ThrowShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.video.view.VideoScanResultDetailView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanHorizontalView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

public class CleanVideoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null here means unbind has already run.
   */
  private CleanVideoActivity target;

  /**
   * Each lookup is required. If an id is missing from source or names a view of another type,
   * ButterKnife throws IllegalStateException quoting the field description. A layout edit that
   * drops one of these ids therefore fails here, not later as a null field in the activity.
   */
  public CleanVideoActivity_ViewBinding(CleanVideoActivity target, View source) {
    this.target = target;

    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.clean_video_navigation_view, "field 'mNavigationView'", NavigationView.class);
    // The container, the intercept view and the top placeholder are stored as plain View with no
    // cast, so any view type under those ids is accepted.
    target.mSpeedContainer = Utils.findRequiredView(source, R.id.clean_video_content_view, "field 'mSpeedContainer'");
    target.mSpeedInterceptView = Utils.findRequiredView(source, R.id.clean_video_content_intercept_view, "field 'mSpeedInterceptView'");
    target.numberScanView = Utils.findRequiredViewAsType(source, R.id.clean_video_number_scan_view, "field 'numberScanView'", NumberScanHorizontalView.class);
    target.mSpeedPlaceHolderTop = Utils.findRequiredView(source, R.id.clean_video_holder_top, "field 'mSpeedPlaceHolderTop'");
    // The list is cast to the support-library RecyclerView, so the layout must use that class
    // under this id.
    target.mSpeedContentList = Utils.findRequiredViewAsType(source, R.id.clean_video_content_list, "field 'mSpeedContentList'", RecyclerView.class);
    target.mThrowShrink = Utils.findRequiredViewAsType(source, R.id.clean_video_circle_shrink, "field 'mThrowShrink'", ThrowShrinkView.class);
    target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.clean_video_gradient_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
    target.mResultPopupAdView = Utils.findRequiredViewAsType(source, R.id.clean_video_result_popup_ad_view, "field 'mResultPopupAdView'", ResultPopupAdView.class);
    target.mScanProgress = Utils.findRequiredViewAsType(source, R.id.clean_video_progress, "field 'mScanProgress'", ProgressBar.class);
    target.mScanText = Utils.findRequiredViewAsType(source, R.id.clean_video_scanning_text, "field 'mScanText'", TextView.class);
    target.mTrashCanBGView = Utils.findRequiredViewAsType(source, R.id.clean_video_trash_can_bg, "field 'mTrashCanBGView'", ImageView.class);
    target.mTrashCanFGView = Utils.findRequiredViewAsType(source, R.id.clean_video_trash_can_fg, "field 'mTrashCanFGView'", ImageView.class);
    target.mCleanSumView = Utils.findRequiredViewAsType(source, R.id.clean_video_success_sum, "field 'mCleanSumView'", CleanSuccessSumView.class);
    target.mCleanNumberScan = Utils.findRequiredViewAsType(source, R.id.clean_video_clean_number_scan, "field 'mCleanNumberScan'", NumberScanView.class);
    target.mScanDetailView = Utils.findRequiredViewAsType(source, R.id.clean_video_scan_detail, "field 'mScanDetailView'", VideoScanResultDetailView.class);
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.clean_video_icon, "field 'mIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Takes the target into a local and nulls the field before clearing. A second call then sees
    // null and throws instead of quietly clearing again.
    CleanVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity no longer holds any reference to the bound views.
    target.mNavigationView = null;
    target.mSpeedContainer = null;
    target.mSpeedInterceptView = null;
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
    target.mScanDetailView = null;
    target.mIconView = null;
  }
}
