/*
 * ButterKnife binder that fills ShieldScanView's two view fields from the source view and clears
 * them on unbind. Each lookup is by id with a type check, and findRequiredViewAsType throws
 * IllegalStateException if the id is missing or the view has the wrong class.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class ShieldScanView_ViewBinding implements Unbinder {
  private ShieldScanView target;

  public ShieldScanView_ViewBinding(ShieldScanView target, View source) {
    this.target = target;

    target.shieldScan =
        Utils.findRequiredViewAsType(source, R.id.shield_scan, "field 'shieldScan'", ShieldScan.class);
    target.img_shield_cover =
        Utils.findRequiredViewAsType(source, R.id.img_shield_cover, "field 'img_shield_cover'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShieldScanView target = this.target;
    // Nulling target on the first call makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shieldScan = null;
    target.img_shield_cover = null;
  }
}
