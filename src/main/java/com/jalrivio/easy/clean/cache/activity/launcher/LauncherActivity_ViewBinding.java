package com.jalrivio.easy.clean.cache.activity.launcher;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.tendcloud.dot.DotOnclickListener;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  private View viewTerms;

  private View viewPrivacy;

  private View viewTermStart;

  /**
   * Binds the fields and routes all three clicks to onClickView through debounced listeners. The
   * clicked views are kept so unbind can replace their listeners.
   */
  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mTermView = Utils.findRequiredView(source, R.id.launcher_term_view, "field 'mTermView'");
    // Terms and privacy are both fields and click targets, so each view is found once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.launcher_terms, "field 'tvLaunchTerm' and method 'onClickView'");
    target.tvLaunchTerm = Utils.castView(view, R.id.launcher_terms, "field 'tvLaunchTerm'", TextView.class);
    viewTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.launcher_privacy, "field 'tvLaunchPrivacy' and method 'onClickView'");
    target.tvLaunchPrivacy = Utils.castView(view, R.id.launcher_privacy, "field 'tvLaunchPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mSplashAdContainer = Utils.findRequiredViewAsType(source, R.id.splash_ad_container, "field 'mSplashAdContainer'", RelativeLayout.class);
    // The start button has no field. It is held only in viewTermStart so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.launcher_term_start, "method 'onClickView'");
    viewTermStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // Unbinding works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTermView = null;
    target.tvLaunchTerm = null;
    target.tvLaunchPrivacy = null;
    target.mSplashAdContainer = null;

    // Each listener is replaced before the held view reference is dropped, so these views stop
    // calling into the unbound activity.
    viewTerms.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewTerms = null;
    viewPrivacy.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewPrivacy = null;
    viewTermStart.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewTermStart = null;
  }
}
