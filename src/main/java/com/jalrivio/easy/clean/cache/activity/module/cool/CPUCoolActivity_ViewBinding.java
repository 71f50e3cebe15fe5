/*
 * Assigns CPUCoolActivity's six view fields from the inflated layout by id and clears them again
 * on unbind. The constructor does all lookups at once and keeps the activity as target. unbind may
 * succeed only once, after which the target reference is dropped.
 */
package com.jalrivio.easy.clean.cache.activity.module.cool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.cool.view.CPUBlowView;
import com.jalrivio.easy.clean.cache.activity.module.cool.view.SnowFallView;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

public class CPUCoolActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null as the already-cleared marker.
   */
  private CPUCoolActivity target;

  @UiThread
  public CPUCoolActivity_ViewBinding(CPUCoolActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // field name is used in that message.
    target.mGradientAnimationView = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'mGradientAnimationView'", GradientAnimationView.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.mSnowFallView = Utils.findRequiredViewAsType(source, R.id.snow_fall_view, "field 'mSnowFallView'", SnowFallView.class);
    target.mCpuBlowView = Utils.findRequiredViewAsType(source, R.id.cpu_blow_view, "field 'mCpuBlowView'", CPUBlowView.class);
    target.numberScanView = Utils.findRequiredViewAsType(source, R.id.number_scan_view, "field 'numberScanView'", NumberScanView.class);
    target.mSumView = Utils.findRequiredViewAsType(source, R.id.cpu_cool_success_sum, "field 'mSumView'", CleanSuccessSumView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CPUCoolActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbinding.
    target.mGradientAnimationView = null;
    target.mNavigationView = null;
    target.mSnowFallView = null;
    target.mCpuBlowView = null;
    target.numberScanView = null;
    target.mSumView = null;
  }
}
