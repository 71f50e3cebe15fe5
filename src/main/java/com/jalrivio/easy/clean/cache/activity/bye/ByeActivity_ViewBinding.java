package com.jalrivio.easy.clean.cache.activity.bye;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class ByeActivity_ViewBinding implements Unbinder {
  private ByeActivity target;

  public ByeActivity_ViewBinding(ByeActivity target, View source) {
    this.target = target;

    // Throws if bye_text is missing from the layout or is not a TextView.
    target.mTvBye = Utils.findRequiredViewAsType(source, R.id.bye_text, "field 'mTvBye'", TextView.class);
  }

  @Override
  public void unbind() {
    ByeActivity target = this.target;
    // Unbinding works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBye = null;
  }
}
