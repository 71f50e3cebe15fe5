/*
 * Starts the animation in onAttachedToWindow and cancels it in onDetachedFromWindow, so the
 * blinking follows attachment to a window rather than visibility.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button that blinks (fades to 60 % and back, endlessly) while it is on screen.
 */
public class BlinkButton extends AppCompatButton {
    private ObjectAnimator animator;

    public BlinkButton(Context context) {
        super(context);
    }

    public BlinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach because detach drops the old one; over the 1200 ms
        // cycle, alpha reaches 0.6 at 600 ms.
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // cancel leaves the alpha wherever the fade stopped, for example at 0.8, so it is set back
        // to fully opaque.
        setAlpha(1f);
        super.onDetachedFromWindow();
    }
}
