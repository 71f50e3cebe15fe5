package com.jalrivio.easy.clean.cache.activity.screenlock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ChargingShrinkView;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;
import com.tendcloud.dot.DotOnclickListener;

public class ScreenLockActivity_ViewBinding implements Unbinder {
  private ScreenLockActivity target;

  private View lockSettingView;
  private View speedItemView;
  private View cpuCoolItemView;
  private View cleanItemView;
  private View notificationItemView;

  public ScreenLockActivity_ViewBinding(ScreenLockActivity target, View source) {
    this.target = target;

    View view;
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lock_setting_btn, "field 'lock_setting_btn' and method 'onClickSetting'");
    target.lock_setting_btn = Utils.castView(view, R.id.lock_setting_btn, "field 'lock_setting_btn'", Button.class);
    lockSettingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetting();
      }
    });
    target.charging_shrink_view = Utils.findRequiredViewAsType(source, R.id.charging_shrink_view, "field 'charging_shrink_view'", ChargingShrinkView.class);
    target.shimmer_view_container = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer_view_container'", ShimmerFrameLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", CommonShortCardAdView.class);
    view = Utils.findRequiredView(source, R.id.screen_item_view_speed, "field 'mItemSpeed' and method 'onClickView'");
    target.mItemSpeed = Utils.castView(view, R.id.screen_item_view_speed, "field 'mItemSpeed'", ScreenStateItemView.class);
    speedItemView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_item_view_cpu_cool, "field 'mItemCPUCool' and method 'onClickView'");
    target.mItemCPUCool = Utils.castView(view, R.id.screen_item_view_cpu_cool, "field 'mItemCPUCool'", ScreenStateItemView.class);
    cpuCoolItemView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_item_view_clean, "field 'mItemClean' and method 'onClickView'");
    target.mItemClean = Utils.castView(view, R.id.screen_item_view_clean, "field 'mItemClean'", ScreenStateItemView.class);
    cleanItemView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_item_view_notification, "field 'mItemNotification' and method 'onClickView'");
    target.mItemNotification = Utils.castView(view, R.id.screen_item_view_notification, "field 'mItemNotification'", ScreenStateItemView.class);
    notificationItemView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind() {
    ScreenLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_time = null;
    target.tv_data = null;
    target.lock_setting_btn = null;
    target.charging_shrink_view = null;
    target.shimmer_view_container = null;
    target.mAdView = null;
    target.mItemSpeed = null;
    target.mItemCPUCool = null;
    target.mItemClean = null;
    target.mItemNotification = null;

      lockSettingView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    lockSettingView = null;
      speedItemView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    speedItemView = null;
      cpuCoolItemView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    cpuCoolItemView = null;
      cleanItemView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    cleanItemView = null;
      notificationItemView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    notificationItemView = null;
  }
}
