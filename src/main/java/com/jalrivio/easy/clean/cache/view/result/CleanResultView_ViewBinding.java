/*
 * Binds CleanResultView's mRecyclerView to the RecyclerView with id recycler_view under source,
 * throwing if it is missing or of another type. unbind nulls the field again, and calling unbind
 * twice throws.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CleanResultView_ViewBinding implements Unbinder {
  private CleanResultView target;

  public CleanResultView_ViewBinding(CleanResultView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CleanResultView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
