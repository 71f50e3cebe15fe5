/*
 * Assigns ItemHorizonView's three bound fields by looking up child views of source by id, and
 * clears them again on unbind. The target reference doubles as the bound state: it is non-null
 * between construction and the first unbind.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class ItemHorizonView_ViewBinding implements Unbinder {
  private ItemHorizonView target;

  public ItemHorizonView_ViewBinding(ItemHorizonView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong type, so a
    // layout change surfaces at bind time rather than as a later null.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.main_item_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.main_item_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.main_item_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemHorizonView target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvMessage = null;
  }
}
