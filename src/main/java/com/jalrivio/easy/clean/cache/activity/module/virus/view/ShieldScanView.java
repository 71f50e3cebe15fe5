/*
 * Pairs a ShieldScan with a cover image whose height follows the scan line's offset. After
 * inflation the two children are bound by id, and this view registers itself as the scan's height
 * listener, so every offset update resizes the cover.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;

public class ShieldScanView extends ConstraintLayout implements ShieldScan.HeightChangeListener {

    @BindView(R.id.img_shield_cover)
    ImageView img_shield_cover;
    @BindView(R.id.shield_scan)
    ShieldScan shieldScan;

    protected ShieldScanView() {
        super(null);
    }

    public ShieldScanView(Context context) {
        super(context);
    }

    public ShieldScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShieldScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before the listener registration, because shieldScan stays null until
        // bound.
        ButterKnife.bind(this);
        shieldScan.setOnHeightChangeListener(this);
    }

    @Override
    public void onHeightChanged(int height) {
        ViewGroup.LayoutParams layoutParams = img_shield_cover.getLayoutParams();
        // Heights of 0 or less become 1 because LayoutParams reads 0, -1 and -2 as
        // match-constraint, MATCH_PARENT and WRAP_CONTENT rather than pixel sizes.
        if (height <= 0) {
            layoutParams.height = 1;
        } else {
            layoutParams.height = height;
        }
        // Reassigning the params requests a new layout, which applies the changed height.
        img_shield_cover.setLayoutParams(layoutParams);

    }
}
