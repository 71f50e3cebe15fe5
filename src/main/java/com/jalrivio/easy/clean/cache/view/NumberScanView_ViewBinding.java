/*
 * A ButterKnife binder that fills the three NumberScanView fields from a source view, and nulls
 * them again on unbind. findRequiredViewAsType throws if an id is missing or its view is of the
 * wrong type.
 */
package com.jalrivio.easy.clean.cache.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class NumberScanView_ViewBinding implements Unbinder {
    private NumberScanView target;

    public NumberScanView_ViewBinding(NumberScanView target, View source) {
        this.target = target;

        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.number_scan_progress, "field 'tvProgress'", NumberAnimationView.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, R.id.number_scan_unit, "field 'tvUnit'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.number_scan_state, "field 'tvState'", TextView.class);
    }

    @Override
    public void unbind() {
        NumberScanView target = this.target;
        // The binder can only be used once: unbind clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProgress = null;
        target.tvUnit = null;
        target.tvState = null;
    }
}
