package com.jalrivio.easy.clean.cache.activity.screenlock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class ScreenStateItemView_ViewBinding implements Unbinder {
  private ScreenStateItemView target;

  public ScreenStateItemView_ViewBinding(ScreenStateItemView target, View source) {
    this.target = target;

    target.bgView = Utils.findRequiredViewAsType(source, R.id.screen_item_bg_view, "field 'bgView'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.screen_item_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.screen_item_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.screen_item_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ScreenStateItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
  }
}
