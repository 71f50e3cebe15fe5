/*
 * Paints a vertical two-color gradient background whose top and bottom colors move from start
 * colors, optionally through middle colors, to end colors as a progress value goes from 0 to 100.
 * Colors come from XML attributes or the setters. setProgress turns a progress value into the two
 * blended colors, sets a new GradientDrawable and tells the listener. animate and
 * animateWithColors drive setProgress through a ValueAnimator over the given time. The setters
 * only store colors, so a change shows on the next setProgress call.
 */
package com.jalrivio.easy.clean.cache.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalrivio.easy.clean.cache.R;

public class GradientAnimationView extends View {

    /**
     * Colors are ARGB ints; unset attributes default to transparent, which is 0.
     */
    private int startTopColor;
    private int startBottomColor;
    private int endTopColor;
    private int endBottomColor;
    /**
     * A middle bottom color of 0 turns off the middle stage for both top and bottom; see
     * setProgress.
     */
    private int middleBottomColor;
    private int middleTopColor;

    private ArgbEvaluator evaluator;
    private ValueAnimator animator;
    private OnGradientChangeListener gradientChangeListener;

    public GradientAnimationView(Context context) {
        super(context);
        readAttributes(context,null);
    }

    public GradientAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    public GradientAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if(null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gradient_animation_view);
            if(null != typedArray) {
                startTopColor = typedArray.getColor(R.styleable.gradient_animation_view_mStartTopColor, Color.TRANSPARENT);
                startBottomColor = typedArray.getColor(R.styleable.gradient_animation_view_mStartBottomColor, Color.TRANSPARENT);
                endTopColor = typedArray.getColor(R.styleable.gradient_animation_view_mEndTopColor, Color.TRANSPARENT);
                endBottomColor = typedArray.getColor(R.styleable.gradient_animation_view_mEndBottomColor, Color.TRANSPARENT);
                middleBottomColor = typedArray.getColor(R.styleable.gradient_animation_view_mMiddleBottomColor, Color.TRANSPARENT);
                middleTopColor = typedArray.getColor(R.styleable.gradient_animation_view_mMiddleTopColor, Color.TRANSPARENT);
                typedArray.recycle();
            }
        }
        // Paints the start colors at once so the view has a background before any animation runs.
        setProgress(0);
    }

    public void animate(long time) {
        // Only one animator runs at a time; a running one is stopped first so two do not fight
        // over the background.
        cancelAnimation();
        animator = ValueAnimator.ofInt(0,100);
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    /**
     * Replaces only the start and end colors; middle colors stay, so a nonzero middle bottom color
     * still makes the gradient pass through the middle.
     */
    public void animateWithColors(long time, int mStartTopColor, int mStartBottomColor, int mEndTopColor, int mEndBottomColor) {
        cancelAnimation();
        startTopColor = mStartTopColor;
        startBottomColor = mStartBottomColor;
        endTopColor = mEndTopColor;
        endBottomColor = mEndBottomColor;
        animator = ValueAnimator.ofInt(0,100);
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofInt(0,100) yields Integer values, so the cast is exact.
            int progress = (int) animation.getAnimatedValue();
            setProgress(progress);
        }
    };

    public void cancelAnimation() {
        if(null != animator) {
            animator.cancel();
            animator = null;
        }
    }

    public void setProgress(int progress) {
        if(null == evaluator) {
            evaluator = new ArgbEvaluator();
        }

        int colorTop,colorBottom;

        // Single stage: progress 30 blends 30% of the way from start to end colors.
        if(middleBottomColor == 0) {
             colorTop = (int) evaluator.evaluate(
                    (float) progress/100,
                    startTopColor,
                    endTopColor);

             colorBottom = (int) evaluator.evaluate(
                    (float) progress/100,
                    startBottomColor,
                    endBottomColor);
        } else {
            // Two stages, each covering half the range at double speed: progress 30 is 60% from
            // start to middle, progress 70 is 40% from middle to end, and 50 is exactly the
            // middle.
            if(progress<50) {
                colorTop = (int) evaluator.evaluate(
                        (float) progress*2/100,
                        startTopColor,
                        middleTopColor);

                colorBottom = (int) evaluator.evaluate(
                        (float) progress*2/100,
                        startBottomColor,
                        middleBottomColor);
            } else {
                colorTop = (int) evaluator.evaluate(
                        (float) (progress-50)*2/100,
                        middleTopColor,
                        endTopColor);

                colorBottom = (int) evaluator.evaluate(
                        (float) (progress-50)*2/100,
                        middleBottomColor,
                        endBottomColor);
            }
        }

        // Each call builds a new drawable and replaces the background, then reports the progress
        // and both colors.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {colorTop, colorBottom}));
        if(null != gradientChangeListener) {
            gradientChangeListener.onGradientChanged(progress,colorTop,colorBottom);
        }
    }

    public void setOnGradientChangeListener(OnGradientChangeListener listener) {
        gradientChangeListener = listener;
    }

    public void setmEndTopColor(int color) {
        endTopColor = color;
    }

    public void setmEndBottomColor(int color) {
        endBottomColor = color;
    }

    public void setmStartTopColor(int color) {
        startTopColor = color;
    }

    public void setmStartBottomColor(int color) {
        startBottomColor = color;
    }

    public void setmMiddleTopColor(int color) {
        middleTopColor = color;
    }

    public void setmMiddleBottomColor(int color) {
        middleBottomColor = color;
    }

    /**
     * Called from setProgress with the progress and the two colors just applied.
     */
    public interface OnGradientChangeListener {
        void onGradientChanged(int progress, int topColor, int bottomColor);
    }
}
