/*
 * Binding for DeleteApkFragment: assigns the recycler, both buttons and no_apk_view, and routes
 * each button's click to its handler through a DebouncingOnClickListener, which ignores rapid
 * repeat clicks. The clicked views are kept so unbind can swap out their listeners after clearing
 * the fields.
 */
package com.jalrivio.easy.clean.cache.activity.module.appmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.tendcloud.dot.DotOnclickListener;

public class DeleteApkFragment_ViewBinding implements Unbinder {
  private DeleteApkFragment target;

  private View installNowView;

  private View deleteNowView;

  public DeleteApkFragment_ViewBinding(final DeleteApkFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.delete_apk_recycler, "field 'recycler'", RecyclerView.class);
    View view;
    // Looked up and cast in two steps because the same view is also kept for its listener.
    view = Utils.findRequiredView(source, R.id.install_now, "field 'install_now' and method 'onClickInstallNow'");
    target.install_now = Utils.castView(view, R.id.install_now, "field 'install_now'", Button.class);
    installNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInstallNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_now, "field 'delete_now' and method 'onClickDeleteNow'");
    target.delete_now = Utils.castView(view, R.id.delete_now, "field 'delete_now'", Button.class);
    deleteNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDeleteNow();
      }
    });
    target.no_apk_view = Utils.findRequiredView(source, R.id.no_apk_view, "field 'no_apk_view'");
  }

  @Override
  public void unbind() {
    DeleteApkFragment target = this.target;
    // A null target means unbind already ran; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.install_now = null;
    target.delete_now = null;
    target.no_apk_view = null;

    // Replacing the listener drops the view's reference to the DebouncingOnClickListener, which
    // holds the fragment.
    installNowView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    installNowView = null;
    deleteNowView.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    deleteNowView = null;
  }
}
