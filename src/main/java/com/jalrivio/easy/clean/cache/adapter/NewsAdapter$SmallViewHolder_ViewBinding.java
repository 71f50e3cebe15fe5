/*
 * Fills the four view fields of the small-cover news holder from the row view on construction and
 * clears them on unbind. Each binding serves one holder and can be unbound only once.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.view.RoundImageView;

public class NewsAdapter$SmallViewHolder_ViewBinding implements Unbinder {
  private NewsAdapter.SmallViewHolder target;

  public NewsAdapter$SmallViewHolder_ViewBinding(NewsAdapter.SmallViewHolder target, View source) {
    this.target = target;

    // Required lookups throw if an id is absent or its view has another type.
    target.new_title = Utils.findRequiredViewAsType(source, R.id.new_title, "field 'new_title'", TextView.class);
    target.new_author_comment = Utils.findRequiredViewAsType(source, R.id.new_author_comment, "field 'new_author_comment'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
    target.cover_small = Utils.findRequiredViewAsType(source, R.id.cover_small, "field 'cover_small'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.SmallViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the holder first makes any later unbind call fail at the check above.
    this.target = null;

    target.new_title = null;
    target.new_author_comment = null;
    target.btn_close = null;
    target.cover_small = null;
  }
}
