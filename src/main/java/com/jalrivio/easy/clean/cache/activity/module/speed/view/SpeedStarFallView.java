/*
 * Draws STAR_COUNT vertical white streaks moving down the view on an 800 ms loop. startFall picks
 * each streak's x, phase offset and length once, then a repeating linear animator cycles progress
 * from 0 to 1. onDraw shifts every streak by that progress and wraps it back to the top. The loop
 * stops when the view is detached.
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
 * Star streaks falling past the plane, so that it seems to climb. Runs until detached.
 */
public class SpeedStarFallView extends View {
    private static final int STAR_COUNT = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starOffset = new float[STAR_COUNT];
    private final float[] starLength = new float[STAR_COUNT];
    private float progress = 0f;
    private ValueAnimator animator;

    public SpeedStarFallView(Context context) {
        this(context, null);
    }

    public SpeedStarFallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedStarFallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startFall() {
        // Ignored while running so the streaks are not reshuffled mid-flight. After a detach the
        // cancelled animator is no longer running, so a new call starts over.
        if (animator != null && animator.isRunning()) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            starX[i] = (float) Math.random();
            // Phase within the loop; onDraw also uses it for the streak's brightness.
            starOffset[i] = (float) Math.random();
            // Length as a fraction of the height, 0.05 to 0.15.
            starLength[i] = (float) (0.05 + Math.random() * 0.1);
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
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
        // Blank until startFall has run.
        if (animator == null) {
            return;
        }
        int height = getHeight();
        for (int i = 0; i < STAR_COUNT; i++) {
            // Wraps with mod 1: offset 0.7 at progress 0.5 gives 0.2, so the head sits a fifth of
            // the way down.
            float head = ((progress + starOffset[i]) % 1f) * height;
            // Near the top the tail is negative, so the streak enters partly above the view.
            float tail = head - starLength[i] * height;
            // Alpha runs from 80 to 255 and stays fixed per streak, so a higher offset gives a
            // brighter streak.
            paint.setAlpha((int) (80 + 175 * starOffset[i]));
            float x = starX[i] * getWidth();
            canvas.drawLine(x, tail, x, head, paint);
        }
    }
}
