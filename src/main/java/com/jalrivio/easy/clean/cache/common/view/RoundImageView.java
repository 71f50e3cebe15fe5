/*
 * Draws its image inside a clip shape rebuilt on every draw from the view's current size. Shape
 * type 0 gives a centred circle, and any other value gives a rounded rectangle over the full
 * bounds. The setters only store a value and invalidate, so each change shows on the next onDraw.
 * After the clipped image is drawn, the same path is stroked as the border, but only when
 * borderWidth is above zero.
 */
package com.jalrivio.easy.clean.cache.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView clipped to a circle (shape type 0) or a rectangle with rounded corners (shape type 1),
 * with an optional border.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Any value other than 0 selects the rounded rectangle, so 1 is only the default that reaches
     * that branch.
     */
    private int shapeType = 1;
    private int cornerRadius;
    private int borderWidth;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The default radius is 8 dp converted to pixels, for example 24 at density 3.
        cornerRadius = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // The stroke is centred on the clip path, so only the inner half of the border width
        // overlaps the image.
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (shapeType == 0) {
            // The radius is half the shorter side, so a 200 by 120 view gets a circle of radius 60
            // centred at (100, 60).
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The save and restore limit the clip to the image alone, so the border drawn below is not
        // clipped by it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
