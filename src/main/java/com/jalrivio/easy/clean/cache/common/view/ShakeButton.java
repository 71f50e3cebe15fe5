/*
 * A button that pulses its scale on a loop to draw attention. startShake builds a fresh animator
 * each time, and that animator's end listener calls startShake again. Each cycle is therefore a
 * 1500 ms pause followed by a 2000 ms pulse, 3500 ms in all. cancelAnimator stops the current
 * animator, and the listener's cancel flag keeps that stop from restarting the loop.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ShakeButton extends AppCompatButton {
  /**
   * Holds only the latest animator; startShake replaces it, which is why it cancels the old one
   * first.
   */
  private ObjectAnimator animator;

  public ShakeButton(Context context) {
    super(context);
  }

  public ShakeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShakeButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void cancelAnimator() {
    if (animator != null) {
      animator.cancel();
    }
  }

  public void startShake() {
    // Cancelling first keeps two animators from driving the scale at once when startShake is
    // called while a shake is pending or running.
    cancelAnimator();
    // Both axes scale together through five keyframes: with the 2000 ms duration the button is
    // 0.95 at 500 ms, 1.05 at 1000 ms, 0.95 at 1500 ms and back to 1 at the end.
    animator = ObjectAnimator.ofPropertyValuesHolder(this,
        PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, 0.95f), Keyframe.ofFloat(0.5f, 1.05f),
            Keyframe.ofFloat(0.75f, 0.95f), Keyframe.ofFloat(1f, 1f)),
        PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.25f, 0.95f), Keyframe.ofFloat(0.5f, 1.05f),
            Keyframe.ofFloat(0.75f, 0.95f), Keyframe.ofFloat(1f, 1f)));
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setDuration(2000L);
    // The delay applies to every cycle, because each loop builds a new animator with it.
    animator.setStartDelay(1500L);
    animator.addListener(new AnimatorListenerAdapter() {
      // Each call creates a new listener, so the flag starts false for every cycle and only the
      // animator that was cancelled stops looping.
      private boolean canceled;

      @Override public void onAnimationCancel(Animator animation) {
        canceled = true;
      }

      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Loop the shake only when it ran to its end, not when it was cancelled.
        if (!canceled) {
          startShake();
        }
      }
    });
    animator.start();
  }
}
