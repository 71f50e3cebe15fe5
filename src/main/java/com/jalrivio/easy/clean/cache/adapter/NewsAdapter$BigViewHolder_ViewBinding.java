/*
 * Fills the five view fields of the large-cover news holder from the row view on construction and
 * sets them back to null on unbind, after which the binding holds no reference to the holder.
 */
package com.jalrivio.easy.clean.cache.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.view.RoundImageView;

public class NewsAdapter$BigViewHolder_ViewBinding implements Unbinder {
  private NewsAdapter.BigViewHolder target;

  public NewsAdapter$BigViewHolder_ViewBinding(NewsAdapter.BigViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // row layout must contain all five views.
    target.new_title = Utils.findRequiredViewAsType(source, R.id.new_title, "field 'new_title'", TextView.class);
    target.new_author_comment = Utils.findRequiredViewAsType(source, R.id.new_author_comment, "field 'new_author_comment'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", ImageView.class);
    target.cover_big = Utils.findRequiredViewAsType(source, R.id.cover_big, "field 'cover_big'", RoundImageView.class);
    target.new_video_play = Utils.findRequiredViewAsType(source, R.id.new_video_play, "field 'new_video_play'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.BigViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind hits the check above.
    this.target = null;

    target.new_title = null;
    target.new_author_comment = null;
    target.btn_close = null;
    target.cover_big = null;
    target.new_video_play = null;
  }
}
