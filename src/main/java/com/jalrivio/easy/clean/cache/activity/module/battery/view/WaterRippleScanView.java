/*
 * Draws an icon in the centre and three fading rings that grow from the icon's edge to the view's
 * edge. startScan runs one ValueAnimator from 0 to 1 every 2400 ms, forever. It stores the value
 * in progress and invalidates the view, and onDraw turns progress into ring radii and opacity.
 * Rings are drawn only once startScan has created the animator. The icon is drawn whenever one has
 * been set.
 */
package com.jalrivio.easy.clean.cache.activity.module.battery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread from the centre like ripples on water, around an icon, while scanning.
 */
public class WaterRippleScanView extends View {
    /**
     * The number of rings. Each one is offset by 1/RIPPLE_COUNT of a cycle.
     */
    private static final int RIPPLE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable icon;
    private float progress = 0f;
    private ValueAnimator animator;

    public WaterRippleScanView(Context context) {
        this(context, null);
    }

    public WaterRippleScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRippleIcon(@DrawableRes int resId) {
        icon = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void startScan() {
        // A second call while the scan is running does nothing, so a second animator is never
        // started.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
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
            // The field keeps the cancelled animator, so later draws still show rings frozen at
            // the last progress, and startScan can create a new one.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The rings fit the shorter half-side, and the icon takes a third of it. For example, a
        // 300×200 view gives cx 150, cy 100, maxRadius 100 and iconRadius about 33.3.
        float maxRadius = Math.min(cx, cy);
        float iconRadius = maxRadius / 3;
        if (animator != null) {
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // The rings are spaced evenly and each grows from the icon to the edge.
                float local = (progress + (float) i / RIPPLE_COUNT) % 1f;
                // For example, at progress 0.5 ring 2 has local (0.5 + 0.667) % 1 ≈ 0.167, so its
                // alpha is 212 and its radius is 33.3 + 66.7 × 0.167 ≈ 44.4.
                paint.setAlpha((int) (255 * (1f - local)));
                canvas.drawCircle(cx, cy, iconRadius + (maxRadius - iconRadius) * local, paint);
            }
        }
        if (icon != null) {
            // Truncated to whole pixels. The icon is drawn in a 2r square around the centre.
            int r = (int) iconRadius;
            icon.setBounds((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
            icon.draw(canvas);
        }
    }
}
