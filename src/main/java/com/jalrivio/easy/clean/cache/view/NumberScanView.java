/*
 * A compound layout that shows a number, a unit label and a state label, and forwards each setter
 * and animation call to one of those three child views. The constructors inflate the layout into
 * this view and then bind the fields, so the three fields are null until initView has finished.
 * The number view does all the counting animation, and callers learn when it ends through the
 * Callback they pass in.
 */
package com.jalrivio.easy.clean.cache.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.callback.Callback;

public class NumberScanView extends ConstraintLayout {

    @BindView(R.id.number_scan_progress)
    NumberAnimationView tvProgress;
    @BindView(R.id.number_scan_unit)
    TextView tvUnit;
    @BindView(R.id.number_scan_state)
    TextView tvState;

    public NumberScanView(Context context) {
        this(context, null);
    }

    public NumberScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated children become children of this view. The bind
        // call below looks the ids up among those children, so it must run after inflation.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        ButterKnife.bind(this);
    }

    public void setNumberFormatter(NumberAnimationView.NumberFormatter formatter) {
        tvProgress.setFormatter(formatter);
    }

    public void setUnit(String unit) {
        tvUnit.setText(unit);
    }

    public void setUnit(int resId) {
        tvUnit.setText(resId);
    }

    public void setState(String state) {
        tvState.setText(state);
    }

    public void setState(int resId) {
        tvState.setText(resId);
    }

    public void setStateVisible(int state) {
        tvState.setVisibility(state);
    }

    public void animateNumber(int number, long duration, Callback callback) {
        tvProgress.animateTo(number, duration, callback);
    }

    /**
     * Takes int bounds and routes to animateBetween; the long overload below routes to
     * animateFloatBetween instead, so the argument types decide which animation runs.
     */
    public void animateNumber(int start, int end, long duration, Callback callback) {
        tvProgress.animateBetween(start, end, duration, callback);
    }

    public void animateNumber(long start, long end, long duration, Callback callback) {
        tvProgress.animateFloatBetween(start, end, duration, callback);
    }

    public void setNumber(int number) {
        tvProgress.setNumber(number);
    }

    public void setNumber(long number) {
        tvProgress.setNumber(number);
    }

    /**
     * Sets the number view's text directly, without going through the formatter or the number
     * setters.
     */
    public void setNumberText(String text) {
        tvProgress.setText(text);
    }

    /**
     * Gives the number, unit and state labels the same colour.
     */
    public void setNumberTextColor(int color) {
        tvProgress.setTextColor(color);
        tvUnit.setTextColor(color);
        tvState.setTextColor(color);
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are set. The
     * layout it returns must contain all three bound ids, because binding requires them.
     */
    protected int getLayoutId() {
        return R.layout.view_number_scan;
    }
}
