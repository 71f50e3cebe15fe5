/*
 * Wires PermissionActivity's views to its fields and click handler, and undoes that wiring on
 * unbind. The constructor looks up each view by id, casting where a specific type is needed, and
 * gives the activate button and the notification, usage and float-window rows a debounced listener
 * that forwards to target.onClickItem. Those four clickable views are also kept in private fields
 * so unbind can swap out their listeners later. unbind drops the target reference first and then
 * clears every bound field, so a second call fails instead of running twice.
 */
package com.jalrivio.easy.clean.cache.activity.permission;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.view.ShakeButton;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.tendcloud.dot.DotOnclickListener;

public class PermissionActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is what marks the bindings as cleared.
   */
  private PermissionActivity target;

  private View viewActive;

  private View viewNotification;

  private View viewUsage;

  private View viewFloatWindow;

  /**
   * Binds the fields and routes the three item clicks and the activate click to onClickItem.
   */
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and takes a click listener.
    View view;
    // The findRequiredView calls fail with an error quoting the description string when an id is
    // missing from the layout, so every id here must exist in the activity's content.
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.mNumberScanView = Utils.findRequiredViewAsType(source, R.id.number_scan_view, "field 'mNumberScanView'", NumberScanView.class);
    target.mTvPermissionHint = Utils.findRequiredViewAsType(source, R.id.permission_hint, "field 'mTvPermissionHint'", TextView.class);
    // Looked up once as a plain View and then cast, because the same view is needed both as the
    // typed field and as the click source.
    view = Utils.findRequiredView(source, R.id.permission_active, "field 'mButtonPermissionActive' and method 'onClickItem'");
    target.mButtonPermissionActive = Utils.castView(view, R.id.permission_active, "field 'mButtonPermissionActive'", ShakeButton.class);
    viewActive = view;
    // All four listeners call the same onClickItem, so that method has to tell the rows apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    // mViewDisable is only bound as a field and takes no listener.
    target.mViewDisable = Utils.findRequiredView(source, R.id.permission_active_disable, "field 'mViewDisable'");
    view = Utils.findRequiredView(source, R.id.permission_notification, "field 'mItemNotification' and method 'onClickItem'");
    target.mItemNotification = view;
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    target.mTvNotification = Utils.findRequiredViewAsType(source, R.id.permission_notification_action, "field 'mTvNotification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.permission_usage, "field 'mItemUsage' and method 'onClickItem'");
    target.mItemUsage = view;
    viewUsage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    target.mTvUsage = Utils.findRequiredViewAsType(source, R.id.permission_usage_action, "field 'mTvUsage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.permission_float_window, "field 'mItemFloatWindow' and method 'onClickItem'");
    target.mItemFloatWindow = view;
    viewFloatWindow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    target.mTvFloatWindow = Utils.findRequiredViewAsType(source, R.id.permission_float_window_action, "field 'mTvFloatWindow'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // Calling unbind a second time throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationView = null;
    target.mNumberScanView = null;
    target.mTvPermissionHint = null;
    target.mButtonPermissionActive = null;
    target.mViewDisable = null;
    target.mItemNotification = null;
    target.mTvNotification = null;
    target.mItemUsage = null;
    target.mTvUsage = null;
    target.mItemFloatWindow = null;
    target.mTvFloatWindow = null;

    // Each clickable view gets a new listener from DotOnclickListener, so it no longer holds the
    // anonymous listeners that reference the activity.
    viewActive.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewActive = null;
    viewNotification.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewNotification = null;
    viewUsage.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewUsage = null;
    viewFloatWindow.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewFloatWindow = null;
  }
}
