/*
 * Fills HomeFragment's view fields from the source view and wires the fragment's item clicks, then
 * undoes both. The constructor looks up each view by id and stores it on the target. It fails at
 * once with an IllegalStateException that names the field if an id is missing or the view has
 * another class. Twelve ids then get a debouncing listener that calls onClickItemView, and those
 * views are kept in clickViews. unbind nulls target first, then every field, then removes the
 * listeners; the nulled target makes a second call throw.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.clean.TopCleanEngineView;
import com.jalrivio.easy.clean.cache.activity.main.view.ItemHorizonView;
import com.jalrivio.easy.clean.cache.activity.main.view.ItemView2;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.ObservableScrollView;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;

/**
 * Binds HomeFragment's views; the twelve clickable views all go to onClickItemView.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; null after unbind.
   */
  private HomeFragment target;

  /**
   * Held only so unbind can take the listeners off again.
   */
  private View[] clickViews;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // The quoted text is used only in the error message when the lookup fails.
    target.mMainBottomDays = Utils.findRequiredViewAsType(source, R.id.main_bottom_days, "field 'mMainBottomDays'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mScrollView'", ObservableScrollView.class);
    target.mTopSpace = Utils.findRequiredViewAsType(source, R.id.main_top_space, "field 'mTopSpace'", Space.class);
    // Looked up with a message naming both the field and onClickItemView because this view is
    // wired again below; castView then fails with the field's name if it is not an ImageButton.
    target.buttonPermission = Utils.castView(Utils.findRequiredView(source, R.id.main_permission, "field 'buttonPermission' and method 'onClickItemView'"), R.id.main_permission, "field 'buttonPermission'", ImageButton.class);
    target.mPermissionPopup = Utils.findRequiredViewAsType(source, R.id.main_permission_popup, "field 'mPermissionPopup'", TextView.class);
    target.mPermissionPopupArrow = Utils.findRequiredViewAsType(source, R.id.main_permission_arrow, "field 'mPermissionPopupArrow'", ImageView.class);
    target.mTopCleanView = Utils.findRequiredViewAsType(source, R.id.main_top_clean_view, "field 'mTopCleanView'", TopCleanEngineView.class);
    target.mMainTopBgView = Utils.findRequiredViewAsType(source, R.id.main_top_bg_view, "field 'mMainTopBgView'", GradientAnimationView.class);
    target.mItemSpeedLarge = Utils.castView(Utils.findRequiredView(source, R.id.main_item_speed_large, "field 'mItemSpeedLarge' and method 'onClickItemView'"), R.id.main_item_speed_large, "field 'mItemSpeedLarge'", ItemHorizonView.class);
    target.mItemVirusLarge = Utils.castView(Utils.findRequiredView(source, R.id.main_item_virus_large, "field 'mItemVirusLarge' and method 'onClickItemView'"), R.id.main_item_virus_large, "field 'mItemVirusLarge'", ItemHorizonView.class);
    target.mItemCoolLarge = Utils.castView(Utils.findRequiredView(source, R.id.main_item_cool_large, "field 'mItemCoolLarge' and method 'onClickItemView'"), R.id.main_item_cool_large, "field 'mItemCoolLarge'", ItemHorizonView.class);
    target.mItemApp = Utils.castView(Utils.findRequiredView(source, R.id.main_item_app, "field 'mItemApp' and method 'onClickItemView'"), R.id.main_item_app, "field 'mItemApp'", ItemView2.class);
    target.mItemDeepSpeed = Utils.castView(Utils.findRequiredView(source, R.id.main_item_deep_speed, "field 'mItemDeepSpeed' and method 'onClickItemView'"), R.id.main_item_deep_speed, "field 'mItemDeepSpeed'", ItemView2.class);
    target.mItemBattery = Utils.castView(Utils.findRequiredView(source, R.id.main_item_battery, "field 'mItemBattery' and method 'onClickItemView'"), R.id.main_item_battery, "field 'mItemBattery'", ItemView2.class);
    target.mItemWifi = Utils.castView(Utils.findRequiredView(source, R.id.main_item_wifi, "field 'mItemWifi' and method 'onClickItemView'"), R.id.main_item_wifi, "field 'mItemWifi'", ItemView2.class);
    target.mItemVideo = Utils.castView(Utils.findRequiredView(source, R.id.main_item_video, "field 'mItemVideo' and method 'onClickItemView'"), R.id.main_item_video, "field 'mItemVideo'", ItemView2.class);
    target.mItemWechat = Utils.castView(Utils.findRequiredView(source, R.id.main_item_wechat, "field 'mItemWechat' and method 'onClickItemView'"), R.id.main_item_wechat, "field 'mItemWechat'", ItemView2.class);
    target.mItemNotification = Utils.castView(Utils.findRequiredView(source, R.id.main_item_notification, "field 'mItemNotification' and method 'onClickItemView'"), R.id.main_item_notification, "field 'mItemNotification'", ItemView2.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.home_card_ad, "field 'mAdView'", CommonShortCardAdView.class);
    target.mItemAdView = Utils.findRequiredViewAsType(source, R.id.main_item_ad_view, "field 'mItemAdView'", CommonShortCardAdView.class);

    // main_setting is the one id here without a field, so it is only wired for clicks; the other
    // ids return the same views found above.
    int[] clickIds = {R.id.main_item_cool_large, R.id.main_item_app, R.id.main_item_deep_speed, R.id.main_setting,
        R.id.main_permission, R.id.main_item_video, R.id.main_item_speed_large, R.id.main_item_virus_large,
        R.id.main_item_battery, R.id.main_item_wifi, R.id.main_item_notification, R.id.main_item_wechat};
    clickViews = new View[clickIds.length];
    for (int i = 0; i < clickIds.length; i++) {
      // Fails with a message naming onClickItemView when a click id is absent from source.
      View view = Utils.findRequiredView(source, clickIds[i], "method 'onClickItemView'");
      clickViews[i] = view;
      // Butter Knife's debouncing listener drops a click that comes before the main thread runs
      // the re-enable it posts after the previous click. That state is shared by all these
      // listeners, so two quick taps on different items trigger one call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The clicked view is passed on, so the one method has to tell the twelve items apart
          // itself.
          target.onClickItemView(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainBottomDays = null;
    target.mScrollView = null;
    target.mTopSpace = null;
    target.buttonPermission = null;
    target.mPermissionPopup = null;
    target.mPermissionPopupArrow = null;
    target.mTopCleanView = null;
    target.mMainTopBgView = null;
    target.mItemSpeedLarge = null;
    target.mItemVirusLarge = null;
    target.mItemCoolLarge = null;
    target.mItemApp = null;
    target.mItemDeepSpeed = null;
    target.mItemBattery = null;
    target.mItemWifi = null;
    target.mItemVideo = null;
    target.mItemWechat = null;
    target.mItemNotification = null;
    target.mAdView = null;
    target.mItemAdView = null;

    // Each listener captured target, so taking them off stops the views from keeping the fragment
    // reachable.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // The view array is dropped as well; with target already null, a later unbind throws before
    // reaching here.
    clickViews = null;
  }
}
