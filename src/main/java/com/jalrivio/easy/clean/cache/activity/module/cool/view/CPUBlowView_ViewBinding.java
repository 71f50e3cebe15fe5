/*
 * ButterKnife binding for CPUBlowView. It looks up the four required images by id and writes them
 * into the view's public fields. unbind clears those fields again and can run only once.
 */
package com.jalrivio.easy.clean.cache.activity.module.cool.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CPUBlowView_ViewBinding implements Unbinder {
  private CPUBlowView target;

  /**
   * Each findRequiredViewAsType call fails if the id is missing from source or is not an
   * ImageView, so a layout change breaks construction here.
   */
  public CPUBlowView_ViewBinding(CPUBlowView target, View source) {
    this.target = target;

    target.ivCpu = Utils.findRequiredViewAsType(source, R.id.cpu_cool_cpu, "field 'ivCpu'", ImageView.class);
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.cpu_cool_circle, "field 'ivCircle'", ImageView.class);
    target.ivFan = Utils.findRequiredViewAsType(source, R.id.cpu_cool_fan, "field 'ivFan'", ImageView.class);
    target.ivProgress = Utils.findRequiredViewAsType(source, R.id.cpu_cool_progress, "field 'ivProgress'", ImageView.class);
  }

  @Override
  public void unbind() {
    CPUBlowView target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCpu = null;
    target.ivCircle = null;
    target.ivFan = null;
    target.ivProgress = null;
  }
}
