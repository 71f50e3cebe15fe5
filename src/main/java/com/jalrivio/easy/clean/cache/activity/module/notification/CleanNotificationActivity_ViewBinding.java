/*
 * ButterKnife binding for CleanNotificationActivity. It looks up the navigation bar, the gradient
 * view, the content container and the summary view by id and writes them into the activity's
 * package-private fields. unbind sets those fields back to null and can run only once. The
 * activity calls updateContentView and showCleanSuccess on these fields, so they must be bound
 * before either runs.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

public class CleanNotificationActivity_ViewBinding implements Unbinder {
  private CleanNotificationActivity target;

  /**
   * Each lookup fails if the id is missing from source or has the wrong type, so a layout change
   * breaks binding here rather than at first use.
   */
  public CleanNotificationActivity_ViewBinding(CleanNotificationActivity target, View source) {
    this.target = target;

    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.gradient_animation_view = Utils.findRequiredViewAsType(source, R.id.gradient_animation_view, "field 'gradient_animation_view'", GradientAnimationView.class);
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.container_view, "field 'mContainerView'", FrameLayout.class);
    target.mSumView = Utils.findRequiredViewAsType(source, R.id.result_sum_view, "field 'mSumView'", CleanSuccessSumView.class);
  }

  @Override
  public void unbind() {
    CleanNotificationActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationView = null;
    target.gradient_animation_view = null;
    target.mContainerView = null;
    target.mSumView = null;
  }
}
