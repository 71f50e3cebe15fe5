/*
 * Assigns PopupActivity's required PopupContainerView from the source view when constructed, and
 * clears that field again on unbind.
 */
package com.jalrivio.easy.clean.cache.activity.popup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.view.dialog.PopupContainerView;

public class PopupActivity_ViewBinding implements Unbinder {
    private PopupActivity target;

    public PopupActivity_ViewBinding(PopupActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so the
        // field is never left null after construction.
        target.mPopupContainerView = Utils.findRequiredViewAsType(source, R.id.popup_container_view, "field 'mPopupContainerView'", PopupContainerView.class);
    }

    @Override
    public void unbind() {
        PopupActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPopupContainerView = null;
    }
}
