/*
 * Fills the view fields of a cache list row holder from its inflated row layout and clears them
 * again on unbind. Lookups go through source, the row's item view, and fail with an error naming
 * the field if an id is missing or has the wrong type.
 */
package com.jalrivio.easy.clean.cache.activity.module.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CacheAdapter$CacheRowHolder_ViewBinding implements Unbinder {
  private CacheAdapter.CacheRowHolder target;

  /**
   * Reached through ButterKnife.bind in the holder's constructor, so all seven fields are set
   * before the adapter registers click listeners on them.
   */
  public CacheAdapter$CacheRowHolder_ViewBinding(CacheAdapter.CacheRowHolder target, View source) {
    this.target = target;

    target.viewContent = Utils.findRequiredView(source, R.id.item_clean_app_content_view, "field 'viewContent'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.item_clean_app_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_clean_app_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.item_clean_app_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_clean_app_desc, "field 'tvDesc'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.item_clean_app_selected, "field 'ivSelected'", ImageView.class);
    target.item_clean_app_content = Utils.findRequiredViewAsType(source, R.id.item_clean_app_content, "field 'item_clean_app_content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CacheAdapter.CacheRowHolder target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContent = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvDesc = null;
    target.ivSelected = null;
    target.item_clean_app_content = null;
  }
}
