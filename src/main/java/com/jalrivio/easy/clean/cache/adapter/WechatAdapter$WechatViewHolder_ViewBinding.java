/*
 * Wires the views of one WechatAdapter.WechatViewHolder to its public fields and later clears
 * them. The constructor looks up each id in the inflated item layout, and Butterknife throws if a
 * view is missing or has the wrong type. unbind nulls the same fields and may only run once per
 * binding.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class WechatAdapter$WechatViewHolder_ViewBinding implements Unbinder {
  private WechatAdapter.WechatViewHolder target;

  public WechatAdapter$WechatViewHolder_ViewBinding(WechatAdapter.WechatViewHolder target,
      View source) {
    this.target = target;

    // viewContent is declared as a plain View, so it needs no type check, unlike the other four
    // fields.
    target.viewContent = Utils.findRequiredView(source, R.id.item_clean_wechat_content_view, "field 'viewContent'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_clean_wechat_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_clean_wechat_desc, "field 'tvDesc'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.item_clean_wechat_selected, "field 'ivSelected'", ImageView.class);
    target.imIcon = Utils.findRequiredViewAsType(source, R.id.item_clean_wechat_icon, "field 'imIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    WechatAdapter.WechatViewHolder target = this.target;
    // A second unbind fails here because the first call set target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContent = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.ivSelected = null;
    target.imIcon = null;
  }
}
