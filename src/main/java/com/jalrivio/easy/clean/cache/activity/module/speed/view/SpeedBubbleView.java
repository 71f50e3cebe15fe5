/*
 * Draws BUBBLE_COUNT white circles that rise from the bottom edge and fade over one run of start's
 * duration. start randomizes each bubble's horizontal position, radius and start delay, then
 * drives a shared progress value from 0 to 1 with a linear animator. onDraw maps that progress to
 * each bubble's own height and alpha. Nothing is drawn before the first start or once progress
 * reaches 1.
 */
package com.jalrivio.easy.clean.cache.activity.module.speed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Bubbles that rise from the bottom edge and fade out, for the given time.
 */
public class SpeedBubbleView extends View {
    private static final int BUBBLE_COUNT = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the width, 0 to 1.
     */
    private final float[] bubbleX = new float[BUBBLE_COUNT];
    /**
     * Radius in pixels: 3 to 9 dp scaled by display density.
     */
    private final float[] bubbleRadius = new float[BUBBLE_COUNT];
    /**
     * Fraction of the run, 0 to 0.5, that passes before the bubble appears.
     */
    private final float[] bubbleDelay = new float[BUBBLE_COUNT];
    private float progress = 0f;
    private ValueAnimator animator;

    public SpeedBubbleView(Context context) {
        this(context, null);
    }

    public SpeedBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void start(int duration) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            bubbleX[i] = (float) Math.random();
            bubbleRadius[i] = (float) (3 + Math.random() * 6) * density;
            bubbleDelay[i] = (float) (Math.random() * 0.5);
        }
        // A previous run is cancelled so two animators never write progress at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once progress hits 1 every bubble has finished, so the view is left blank.
        if (animator == null || progress >= 1f) {
            return;
        }
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            // Each bubble starts after its delay and crosses the whole height in the time left.
            float local = (progress - bubbleDelay[i]) / (1f - bubbleDelay[i]);
            // A negative or zero local means the bubble's delay has not passed yet.
            if (local <= 0f) {
                continue;
            }
            // Alpha falls from 255 to 0 while the bubble climbs. Delay 0.2 at progress 0.6 gives
            // local 0.5, so alpha is 127 and y is at half height.
            paint.setAlpha((int) (255 * (1f - local)));
            float y = getHeight() - local * getHeight();
            canvas.drawCircle(bubbleX[i] * getWidth(), y, bubbleRadius[i], paint);
        }
    }
}
