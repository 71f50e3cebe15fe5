/*
 * Builds a ConstraintLayout whose content comes from the view_virus_repair_load layout and binds
 * its two ImageViews, img_load_inside and img_load_outside, so callers can reach them.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;

public class VirusRepairLoadView extends ConstraintLayout {

    @BindView(R.id.img_load_inside)
    ImageView img_load_inside;
    @BindView(R.id.img_load_outside)
    ImageView img_load_outside;

    /**
     * Only the two-argument constructor exists, so the view is created from XML; inflate with this
     * as root attaches the layout and returns this, which ButterKnife then binds.
     */
    public VirusRepairLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_virus_repair_load, this));
    }
}
