/*
 * Starts property animations on a view and returns them, so the caller can stop them later through
 * cancel. Both pulse overloads start the animator before returning it.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorHelper {

    /**
     * Breathing: alpha 1 -> 0.4 -> 1 over duration, endless when repeat is set.
     */
    public static ObjectAnimator pulse(View view, long duration, boolean repeat) {
        // Three keyframes spread evenly over duration; starting and ending at alpha 1 lets each
        // repeat join without a jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.4f, 1f);
        animator.setDuration(duration);
        if (repeat) {
            // Without repeat the animation runs once; with INFINITE it runs until cancel is
            // called.
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
        return animator;
    }

    /**
     * Endless beat: scale from minScale to maxScale and back, swinging by +-angle degrees.
     */
    public static ObjectAnimator pulse(View view, float minScale, float maxScale, float angle, long duration) {
        // The three holders share one duration, so with duration 900 the view reaches minScale and
        // -angle at 300 ms, maxScale and +angle at 600 ms, and 1 and 0 at 900 ms.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, minScale, maxScale, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, minScale, maxScale, 1f),
                PropertyValuesHolder.ofFloat("rotation", 0f, -angle, angle, 0f));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    public static void cancel(Animator animator) {
        // Accepts null so callers can cancel an animator they never started.
        if (animator != null) {
            animator.cancel();
        }
    }
}
