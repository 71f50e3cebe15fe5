/*
 * Frame layout that inflates its own child layout and pulses one ring view. startAnimation scales
 * the ring on both axes between 1 and 0.8, taking 1000 ms per direction and reversing forever.
 * stopAnimation cancels the loop, and detaching from the window calls stopAnimation, so the loop
 * never outlives the view.
 */
package com.jalrivio.easy.clean.cache.activity.module.battery.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;

/**
 * The charging animation of the lock pages: a ring that shrinks and grows in a loop, with a line
 * of text under it (tv_bottom).
 */
public class ChargingShrinkView extends FrameLayout {
    /**
     * Public so that callers can set the bottom text directly.
     */
    public TextView tv_bottom;
    private final View ring;
    private ObjectAnimator animator;

    public ChargingShrinkView(Context context) {
        this(context, null);
    }

    public ChargingShrinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingShrinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this frame and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_charging_shrink, this, true);
        ring = findViewById(R.id.charging_shrink_ring);
        tv_bottom = findViewById(R.id.charging_shrink_text);
    }

    public void startAnimation() {
        // Any running loop is cancelled first, so repeated calls keep a single animator instead of
        // stacking them.
        stopAnimation();
        animator = ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes each cycle go 1 to 0.8 and back to 1, which is 2000 ms per full pulse.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
