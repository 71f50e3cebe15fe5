/*
 * Connects PopupContentView's five fields to the views with the matching ids under source, and
 * routes clicks on the positive and close buttons to its onClick. unbind undoes both: it clears
 * the fields and swaps out the click listeners so the buttons no longer reach the old target.
 */
package com.jalrivio.easy.clean.cache.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.view.BlinkButton;
import com.tendcloud.dot.DotOnclickListener;

public class PopupContentView_ViewBinding implements Unbinder {
  private PopupContentView target;

  private View viewPositive;

  private View viewClose;

  public PopupContentView_ViewBinding(final PopupContentView target, View source) {
    this.target = target;

    View view;
    target.ivPopupIcon = Utils.findRequiredViewAsType(source, R.id.popup_content_icon, "field 'ivPopupIcon'", ImageView.class);
    target.tvPopupTitle = Utils.findRequiredViewAsType(source, R.id.popup_content_title, "field 'tvPopupTitle'", TextView.class);
    target.tvPopupDesc = Utils.findRequiredViewAsType(source, R.id.popup_content_desc, "field 'tvPopupDesc'", TextView.class);
    // The button is looked up as a plain View first and cast afterwards, so the same reference can
    // be kept for unbind and given a click listener.
    view = Utils.findRequiredView(source, R.id.popup_content_positive, "field 'buttonPositive' and method 'onClick'");
    target.buttonPositive = Utils.castView(view, R.id.popup_content_positive, "field 'buttonPositive'", BlinkButton.class);
    viewPositive = view;
    // DebouncingOnClickListener ignores a click that lands before the previous one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close button gets the same treatment, and both forward to the one onClick that tells
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.popup_content_close, "field 'buttonClose' and method 'onClick'");
    target.buttonClose = Utils.castView(view, R.id.popup_content_close, "field 'buttonClose'", Button.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PopupContentView target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPopupIcon = null;
    target.tvPopupTitle = null;
    target.tvPopupDesc = null;
    target.buttonPositive = null;
    target.buttonClose = null;

    // Replacing the listener drops the anonymous listener that captured target, so the button no
    // longer holds the content view through it.
    viewPositive.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewPositive = null;
    viewClose.setOnClickListener(DotOnclickListener.getDotOnclickListener(null));
    viewClose = null;
  }
}
