/*
 * Binding used by ButterKnife.bind(this) for AppManagerActivity. The constructor looks up each
 * @BindView id in the source view and casts it to the field's type; a missing id or a wrong type
 * throws at bind time. unbind nulls every field and the target, so a second unbind throws.
 */
package com.jalrivio.easy.clean.cache.activity.module.appmanager;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.CircleShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.WaterRippleScanView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

public class AppManagerActivity_ViewBinding implements Unbinder {
  private AppManagerActivity target;

  public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception raised when the id is absent or of
    // the wrong type.
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", CommonShortCardAdView.class);
    target.commonTabLayout = Utils.findRequiredViewAsType(source, R.id.common_tab, "field 'commonTabLayout'", CommonTabLayout.class);
    target.ripple_scan_view = Utils.findRequiredViewAsType(source, R.id.ripple_scan_view, "field 'ripple_scan_view'", WaterRippleScanView.class);
    target.numberScanView = Utils.findRequiredViewAsType(source, R.id.number_scan_view, "field 'numberScanView'", NumberScanView.class);
    target.circle_shrink = Utils.findRequiredViewAsType(source, R.id.circle_shrink, "field 'circle_shrink'", CircleShrinkView.class);
    target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
    target.app_manager_vp = Utils.findRequiredViewAsType(source, R.id.app_manager_vp, "field 'app_manager_vp'", ViewPager.class);
    target.mSumView = Utils.findRequiredViewAsType(source, R.id.app_manager_success_sum, "field 'mSumView'", CleanSuccessSumView.class);
  }

  @Override
  public void unbind() {
    AppManagerActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.adView = null;
    target.commonTabLayout = null;
    target.ripple_scan_view = null;
    target.numberScanView = null;
    target.circle_shrink = null;
    target.mGradientAnimationView = null;
    target.app_manager_vp = null;
    target.mSumView = null;
  }
}
