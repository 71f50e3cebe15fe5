/*
 * Assigns CleanResultHeadView's icon, title and subtitle fields from the children of source with
 * the matching ids, and unbind sets them back to null.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CleanResultHeadView_ViewBinding implements Unbinder {
  private CleanResultHeadView target;

  public CleanResultHeadView_ViewBinding(CleanResultHeadView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.clean_result_view_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.clean_result_view_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.clean_result_view_subtitle, "field 'tvSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CleanResultHeadView target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
  }
}
