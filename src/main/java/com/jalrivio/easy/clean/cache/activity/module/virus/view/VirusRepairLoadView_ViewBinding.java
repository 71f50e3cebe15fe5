/*
 * ButterKnife binder for VirusRepairLoadView: the constructor fills its inside and outside image
 * fields from views found by id in source, and unbind nulls them along with the stored target.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrivio.easy.clean.cache.R;

public class VirusRepairLoadView_ViewBinding implements Unbinder {
    private VirusRepairLoadView target;

    /**
     * Both views are required, so a missing id or a view that is not an ImageView throws here
     * instead of leaving a field null.
     */
    public VirusRepairLoadView_ViewBinding(VirusRepairLoadView target, View source) {
        this.target = target;

        target.img_load_inside = Utils.findRequiredViewAsType(source, R.id.img_load_inside, "field 'img_load_inside'", ImageView.class);
        target.img_load_outside =
                Utils.findRequiredViewAsType(source, R.id.img_load_outside, "field 'img_load_outside'", ImageView.class);
    }

    @Override
    public void unbind() {
        VirusRepairLoadView target = this.target;
        // Nulling target on the first call makes any second unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_load_inside = null;
        target.img_load_outside = null;
    }
}
