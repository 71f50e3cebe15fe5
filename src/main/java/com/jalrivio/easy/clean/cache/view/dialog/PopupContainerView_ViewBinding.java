/*
 * Points PopupContainerView's two public view fields at the children with the matching ids under
 * the source view, and unbind sets them back to null.
 */
package com.jalrivio.easy.clean.cache.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;

public class PopupContainerView_ViewBinding implements Unbinder {
  private PopupContainerView target;

  public PopupContainerView_ViewBinding(PopupContainerView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must hold both children.
    target.mPopupContentView = Utils.findRequiredViewAsType(source, R.id.popup_container_content, "field 'mPopupContentView'", PopupContentView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.popup_container_ad_view, "field 'mAdView'", CommonShortCardAdView.class);
  }

  @Override
  public void unbind() {
    PopupContainerView target = this.target;
    // A second unbind throws instead of doing nothing, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPopupContentView = null;
    target.mAdView = null;
  }
}
