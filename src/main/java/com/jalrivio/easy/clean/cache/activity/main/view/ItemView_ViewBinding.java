/*
 * Binds all eleven of ItemView's view fields, the normal and strong variants plus the two layout
 * containers, by id from source, and releases them in unbind. Nine lookups are typed casts; the
 * two container lookups accept any View. Construction and unbind touch the same set of fields, and
 * the target field tracks whether the binding is still live.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class ItemView_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind; that state is what lets unbind detect a second call.
   */
  private ItemView target;

  public ItemView_ViewBinding(ItemView target, View source) {
    this.target = target;

    // Typed lookups throw if the id is missing or the found view is not an instance of the given
    // class.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.main_item_icon, "field 'ivIcon'", ImageView.class);
    target.ivIconStrong = Utils.findRequiredViewAsType(source, R.id.main_item_icon_strong, "field 'ivIconStrong'", ImageView.class);
    target.ivCornerMark = Utils.findRequiredViewAsType(source, R.id.main_item_corner_mark, "field 'ivCornerMark'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.main_item_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.main_item_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvTitleStrong = Utils.findRequiredViewAsType(source, R.id.main_item_title_strong, "field 'tvTitleStrong'", TextView.class);
    target.tvSubtitleStrong = Utils.findRequiredViewAsType(source, R.id.main_item_subtitle_strong, "field 'tvSubtitleStrong'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.main_item_action, "field 'tvAction'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.main_item_arrow, "field 'ivArrow'", ImageView.class);
    // The containers are declared as plain View, so the untyped lookup accepts any view class with
    // this id.
    target.itemViewNormal = Utils.findRequiredView(source, R.id.item_view_normal, "field 'itemViewNormal'");
    target.itemViewStrong = Utils.findRequiredView(source, R.id.item_view_strong, "field 'itemViewStrong'");
  }

  @Override
  public void unbind() {
    ItemView target = this.target;
    // Throws on a second unbind rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the eleven fields assigned in the constructor; ItemView's setters would then
    // throw NullPointerException if called.
    target.ivIcon = null;
    target.ivIconStrong = null;
    target.ivCornerMark = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvTitleStrong = null;
    target.tvSubtitleStrong = null;
    target.tvAction = null;
    target.ivArrow = null;
    target.itemViewNormal = null;
    target.itemViewStrong = null;
  }
}
