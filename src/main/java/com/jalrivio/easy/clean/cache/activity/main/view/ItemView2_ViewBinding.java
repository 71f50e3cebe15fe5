/*
 * Binds ItemView2's six view fields by id from source, and nulls them on unbind. The target field
 * holds the bound state and is cleared on the first unbind.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class ItemView2_ViewBinding implements Unbinder {
  private ItemView2 target;

  public ItemView2_ViewBinding(ItemView2 target, View source) {
    this.target = target;

    // Every lookup throws if its id is absent or the view is not of the given class; the lookups
    // are independent, so their order does not matter.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.main_item_icon, "field 'ivIcon'", ImageView.class);
    target.ivCornerMark = Utils.findRequiredViewAsType(source, R.id.main_item_corner_mark, "field 'ivCornerMark'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.main_item_title, "field 'tvTitle'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.main_item_action, "field 'tvAction'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.main_item_arrow, "field 'ivArrow'", ImageView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.main_item_subtitle, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemView2 target = this.target;
    // Guards against a repeated unbind, since target was nulled by the previous call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, ItemView2's setters dereference null fields; for example, setTitle would throw
    // NullPointerException.
    target.ivIcon = null;
    target.ivCornerMark = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.ivArrow = null;
    target.tvSubtitle = null;
  }
}
