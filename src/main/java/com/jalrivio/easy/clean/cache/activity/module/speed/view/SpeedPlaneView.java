/*
 * Keeps at most one running rotation animator. startFlying creates it unless one is already
 * running, and detaching cancels it.
 */
package com.jalrivio.easy.clean.cache.activity.module.speed.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The plane of the speed-up screen. While flying it rocks by tilting (rotation); its y and
 * translationY are left to the screen, which flies it away.
 */
public class SpeedPlaneView extends AppCompatImageView {
    private ObjectAnimator flyAnimator;

    public SpeedPlaneView(Context context) {
        this(context, null);
    }

    public SpeedPlaneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedPlaneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startFlying() {
        // A second call while rocking keeps the current animator instead of stacking another on
        // rotation.
        if (flyAnimator != null && flyAnimator.isRunning()) {
            return;
        }
        // Swings from -6 to 6 degrees in 300 ms, then back, repeating until cancelled.
        flyAnimator = ObjectAnimator.ofFloat(this, "rotation", -6, 6);
        flyAnimator.setDuration(300);
        flyAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flyAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator would otherwise keep running after the view leaves the window.
        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
