/*
 * Text view that shows a number, formatted by an optional NumberFormatter, and can count it up or
 * down over time with a ValueAnimator. Each setNumber call writes text at once. animateTo and
 * animateBetween animate ints, and animateFloatBetween animates long values as floats. All three
 * cancel the current animator first and call the callback when the animation ends.
 */
package com.jalrivio.easy.clean.cache.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalrivio.easy.clean.cache.common.callback.Callback;

public class NumberAnimationView extends AppCompatTextView {

    private ValueAnimator animator;
    /**
     * Null means plain decimal text from String.valueOf.
     */
    private NumberFormatter formatter;

    public NumberAnimationView(Context context) {
        super(context);
    }

    public NumberAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFormatter(NumberFormatter formatter) {
        this.formatter = formatter;
    }

    public void setNumber(int num) {
        if(formatter != null) {
            setText(formatter.format(num));
        } else {
            setText(String.valueOf(num));
        }
    }

    public void setNumber(long num) {
        if(formatter != null) {
            setText(formatter.format(num));
        } else {
            setText(String.valueOf(num));
        }
    }

    public void animateTo(int number,long time, final Callback callback) {
        // Always counts from 0, e.g. animateTo(250, 1000, cb) shows 0 up to 250 over one second.
        animateBetween(0,number,time, callback);
    }

    public void animateBetween(int startProgress, int number, long time, final Callback callback){
        // Cancelling a running animator also fires its onAnimationEnd, so the earlier callback
        // still runs before this one starts.
        cancelAnimation();
        animator = ValueAnimator.ofInt(startProgress,number);
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(intUpdateListener);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(null != callback) {
                    callback.onComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * Long bounds are animated as floats. Each frame is truncated toward zero when converted back,
     * so 12.9 shows as 12; the last frame shows end exactly, which a float may not hold.
     */
    public void animateFloatBetween(long start, final long end, long time,final Callback callback) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(start,end);
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(floatUpdateListener);
        // Registered after floatUpdateListener, so on the last frame it runs second and its exact
        // value overwrites the truncated one.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(animation.getAnimatedFraction() >= 1f) {
                    setNumber(end);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(null != callback) {
                    callback.onComplete();
                }
            }
        });
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener intUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofInt yields Integer values, so the cast is exact.
            int progress = (int) animation.getAnimatedValue();
            setNumber(progress);
        }
    };

    private ValueAnimator.AnimatorUpdateListener floatUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (float) animation.getAnimatedValue();
            setNumber(Float.valueOf(progress).longValue());
        }
    };

    /**
     * Clears the reference so a later call does nothing until a new animation starts.
     */
    public void cancelAnimation() {
        if(null != animator) {
            animator.cancel();
            animator = null;
        }
    }

    public interface NumberFormatter {
        /**
         * Receives int values too, widened to long, so one implementation covers both setNumber
         * overloads.
         */
        String format(long num);
    }
}
