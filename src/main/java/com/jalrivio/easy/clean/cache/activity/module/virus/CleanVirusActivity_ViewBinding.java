package com.jalrivio.easy.clean.cache.activity.module.virus;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusCleanView;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusRepairLoadView;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanResultView;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

/**
 * Connects a CleanVirusActivity to eight views of its inflated layout. The constructor looks up
 * each view by resource id in the given root view and assigns it, cast to the field's type, to the
 * activity, and unbind clears all eight. The constructor must run before the activity uses these
 * fields, which is why the activity binds before calling initViews.
 */
public class CleanVirusActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private CleanVirusActivity target;

  /**
   * Every lookup is required. A missing id or a view of the wrong type makes ButterKnife throw
   * IllegalStateException naming the quoted field, so layout mismatches surface here.
   */
  public CleanVirusActivity_ViewBinding(CleanVirusActivity target, View source) {
    this.target = target;

    target.gradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'gradientAnimationView'", GradientAnimationView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.virusRepairLoadView = Utils.findRequiredViewAsType(source, R.id.virus_repair_load_view, "field 'virusRepairLoadView'", VirusRepairLoadView.class);
    target.mResultPopupAdView = Utils.findRequiredViewAsType(source, R.id.result_popup_ad_view, "field 'mResultPopupAdView'", ResultPopupAdView.class);
    target.mSeccessSumView = Utils.findRequiredViewAsType(source, R.id.clean_cache_success_sum, "field 'mSeccessSumView'", CleanSuccessSumView.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.virus_scan_view, "field 'mScanView'", VirusScanView.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.virus_result_view, "field 'mResultView'", VirusScanResultView.class);
    target.mCleanView = Utils.findRequiredViewAsType(source, R.id.virus_clean_view, "field 'mCleanView'", VirusCleanView.class);
  }

  @Override
  public void unbind() {
    // Nulls the stored target first so that a repeated unbind throws rather than running twice.
    CleanVirusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field leaves the activity with no references to its bound views after
    // unbinding.
    target.gradientAnimationView = null;
    target.navigationView = null;
    target.virusRepairLoadView = null;
    target.mResultPopupAdView = null;
    target.mSeccessSumView = null;
    target.mScanView = null;
    target.mResultView = null;
    target.mCleanView = null;
  }
}
