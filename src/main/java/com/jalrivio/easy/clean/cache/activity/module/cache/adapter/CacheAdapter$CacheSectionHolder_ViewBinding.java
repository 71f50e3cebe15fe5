/*
 * Fills the six view fields of a section header holder from its inflated layout and clears them on
 * unbind, following the same lookup and failure rules as the row binding.
 */
package com.jalrivio.easy.clean.cache.activity.module.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CacheAdapter$CacheSectionHolder_ViewBinding implements Unbinder {
  private CacheAdapter.CacheSectionHolder target;

  /**
   * Runs through ButterKnife.bind in the holder's constructor; item_clean_section_content_view
   * becomes viewContent, the view whose click toggles expansion in edit mode.
   */
  public CacheAdapter$CacheSectionHolder_ViewBinding(CacheAdapter.CacheSectionHolder target,
      View source) {
    this.target = target;

    target.viewContent = Utils.findRequiredView(source, R.id.item_clean_section_content_view, "field 'viewContent'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_clean_section_title, "field 'tvTitle'", TextView.class);
    target.ivExpandArrow = Utils.findRequiredViewAsType(source, R.id.item_clean_section_arrow, "field 'ivExpandArrow'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_clean_section_desc, "field 'tvDesc'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.item_clean_section_selected, "field 'ivSelected'", ImageView.class);
    target.imIcon = Utils.findRequiredViewAsType(source, R.id.item_clean_section_icon, "field 'imIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CacheAdapter.CacheSectionHolder target = this.target;
    // Throws on a repeated unbind, since target is nulled on the first call before any field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContent = null;
    target.tvTitle = null;
    target.ivExpandArrow = null;
    target.tvDesc = null;
    target.ivSelected = null;
    target.imIcon = null;
  }
}
