/*
 * Fills the six view fields of the three-cover news holder from the row view on construction and
 * sets them back to null on unbind. The middle cover is looked up as a plain ImageView, while the
 * side covers are RoundImageView.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.view.RoundImageView;

public class NewsAdapter$MoreViewHolder_ViewBinding implements Unbinder {
  private NewsAdapter.MoreViewHolder target;

  public NewsAdapter$MoreViewHolder_ViewBinding(NewsAdapter.MoreViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type throws, so the layout
    // must provide all six views.
    target.new_title = Utils.findRequiredViewAsType(source, R.id.new_title, "field 'new_title'", TextView.class);
    target.new_author_comment = Utils.findRequiredViewAsType(source, R.id.new_author_comment, "field 'new_author_comment'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
    target.cover_left = Utils.findRequiredViewAsType(source, R.id.cover_left, "field 'cover_left'", RoundImageView.class);
    target.cover_right = Utils.findRequiredViewAsType(source, R.id.cover_right, "field 'cover_right'", RoundImageView.class);
    target.cover_mid = Utils.findRequiredViewAsType(source, R.id.cover_mid, "field 'cover_mid'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.MoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that calling unbind again throws instead of clearing the fields twice.
    this.target = null;

    target.new_title = null;
    target.new_author_comment = null;
    target.btn_close = null;
    target.cover_left = null;
    target.cover_right = null;
    target.cover_mid = null;
  }
}
