/*
 * Fills BatterySaveActivity's six annotated view fields from a source view and clears them again.
 * The constructor looks up each view by id and casts it to the field's type. unbind nulls the same
 * six fields and drops the target, so it can run only once.
 */
package com.jalrivio.easy.clean.cache.activity.module.battery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.CircleShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.WaterRippleScanView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

public class BatterySaveActivity_ViewBinding implements Unbinder {
  private BatterySaveActivity target;

  @UiThread
  public BatterySaveActivity_ViewBinding(BatterySaveActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another class. The
    // quoted field name goes into that error message.
    target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.ripple_scan_view = Utils.findRequiredViewAsType(source, R.id.ripple_scan_view, "field 'ripple_scan_view'", WaterRippleScanView.class);
    target.circle_shrink = Utils.findRequiredViewAsType(source, R.id.circle_shrink, "field 'circle_shrink'", CircleShrinkView.class);
    target.numberScanView = Utils.findRequiredViewAsType(source, R.id.number_scan_view, "field 'numberScanView'", NumberScanView.class);
    target.mSumView = Utils.findRequiredViewAsType(source, R.id.battery_success_sum, "field 'mSumView'", CleanSuccessSumView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatterySaveActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails fast.
    this.target = null;

    // After this the activity's fields are null, which is why onDestroy and onAppsLoaded check
    // mSumView for null.
    target.mGradientAnimationView = null;
    target.mNavigationView = null;
    target.ripple_scan_view = null;
    target.circle_shrink = null;
    target.numberScanView = null;
    target.mSumView = null;
  }
}
