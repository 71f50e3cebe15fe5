/*
 * Draws a translucent white disc with a success icon on it, plus three white rings that spread out
 * from the disc edge and fade, looping while the view is attached to a window. An animator started
 * on attach and cancelled on detach feeds animatedRadius, and each update asks for a redraw.
 * onDraw turns that one value into three staggered ring radii.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;

public class CleanSuccessBlinkView extends View {

    private float diameter;
    private float animatedRadius;
    private float maxRadius;
    /**
     * A third of maxRadius; it spaces the three rings apart and caps their stroke width.
     */
    private float ringStep;
    private Paint backgroundPaint;
    private Paint ringPaint;
    private Drawable icon;
    private ValueAnimator animator;

    public CleanSuccessBlinkView(Context context) {
        super(context);
        initView(context);
    }

    public CleanSuccessBlinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CleanSuccessBlinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        diameter = DisplayUtils.dp2px(context, 108.0F);
        maxRadius = DisplayUtils.dp2px(context, 45.0F);
        ringStep = maxRadius / 3f;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // An alpha of 0x4C is 76 of 255, roughly 30% opaque white.
        backgroundPaint.setARGB(0x4C, 0xFF, 0xFF, 0xFF);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        icon = context.getResources().getDrawable(R.drawable.ic_clean_success);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer halves of the size put the centre on a whole pixel; diameter is 108dp, so the
        // disc has a 54dp radius.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter / 2f, backgroundPaint);

        // With maxRadius M and ringStep M/3, the animator runs from 2M/3 to 5M/3. At the start the
        // rings get 2M/3, M/3 and 0; at M they get 0, 2M/3 and M/3; at the end 2M/3, M/3 and 0
        // again, so the loop has no jump. animatedRadius never drops below 2M/3, so no difference
        // goes negative before the modulo.
        drawRing(canvas, animatedRadius % maxRadius);
        drawRing(canvas, (animatedRadius - ringStep) % maxRadius);
        drawRing(canvas, (animatedRadius - 2 * ringStep) % maxRadius);

        drawIcon(canvas);
    }

    private void drawRing(Canvas canvas, float radius) {
        // A zero radius is skipped, which hides a ring exactly when it wraps from maxRadius back
        // to 0.
        if (radius <= 0) return;
        // Rings fade out as they expand
        int alpha = (int) (765 * (maxRadius - radius) / (10 * maxRadius));
        // The stroke widens with the ring until it reaches ringStep, then keeps that width.
        float strokeWidth = Math.min(radius, ringStep);
        ringPaint.setARGB(alpha, 0xFF, 0xFF, 0xFF);
        ringPaint.setStrokeWidth(strokeWidth);

        int width = getWidth();
        int height = getHeight();
        // A stroke is centred on its path, so subtracting half the width puts the outer edge at
        // the disc radius plus radius. While radius is below ringStep, the inner edge sits right
        // on the disc. The outer edge gets close to 99dp from the centre, so a view under about
        // 198dp across clips the rings.
        canvas.drawCircle(width / 2, height / 2, diameter / 2f + radius - strokeWidth / 2f, ringPaint);
    }

    private void drawIcon(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float left = ((float) width - diameter) / 2;
        float top = ((float) height - diameter) / 2;
        // The icon fills a diameter-sized square centred in the view, drawn over the disc and
        // rings.
        icon.setBounds((int) left, (int) top, (int) (left + diameter), (int) (top + diameter));
        icon.draw(canvas);
    }

    /**
     * The offset runs from 2 * ringStep over one maxRadius, so all three rings are on show and the
     * next turn picks up where the last one wrapped.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on every attach, so reattaching restarts the rings rather than
        // resuming them.
        animator = ValueAnimator.ofFloat(2 * ringStep, 2 * ringStep + maxRadius);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endless repeat, so the update listener no longer invalidates a view
        // that has left the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Runs on each animation frame; postInvalidate schedules onDraw, which reads the stored value.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = updatedAnimation -> {
        animatedRadius = (float) updatedAnimation.getAnimatedValue();
        postInvalidate();
    };
}
