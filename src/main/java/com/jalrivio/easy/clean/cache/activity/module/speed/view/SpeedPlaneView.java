package com.jalrivio.easy.clean.cache.activity.module.speed.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The plane of the speed-up screen. While flying it rocks up and down; its y is animated by the
 * screen itself, so the rocking uses translationY.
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
        if (flyAnimator != null && flyAnimator.isRunning()) {
            return;
        }
        float amplitude = 6 * getResources().getDisplayMetrics().density;
        flyAnimator = ObjectAnimator.ofFloat(this, "translationY", -amplitude, amplitude);
        flyAnimator.setDuration(300);
        flyAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flyAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
