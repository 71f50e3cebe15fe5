/*
 * Fills CleanSuccessView's blinkView and tvTitle from the children with the matching ids under
 * source, and unbind clears both.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class CleanSuccessView_ViewBinding implements Unbinder {
  private CleanSuccessView target;

  public CleanSuccessView_ViewBinding(CleanSuccessView target, View source) {
    this.target = target;

    // Both lookups are required, so source must contain a CleanSuccessBlinkView and a TextView
    // with these ids or the constructor throws.
    target.blinkView = Utils.findRequiredViewAsType(source, R.id.clean_success_icon, "field 'blinkView'", CleanSuccessBlinkView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.clean_success_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CleanSuccessView target = this.target;
    // Calling unbind a second time throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blinkView = null;
    target.tvTitle = null;
  }
}
