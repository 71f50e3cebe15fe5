/*
 * Draws a scan-line image at a moving vertical offset in place of the image view's own content,
 * switching between an upward and a downward drawable. An attached ValueAnimator would feed
 * integer offsets through updateListener, which stores them in currentHeight, passes them to the
 * registered HeightChangeListener and redraws. repeatListener flips the direction flag on each
 * repeat. onSizeChanged supplies the drawing width, and onDraw places the current drawable against
 * currentHeight.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalrivio.easy.clean.cache.R;

public class ShieldScan extends AppCompatImageView {

    private Drawable upDrawable;
    private Drawable downDrawable;
    private boolean drawUp = true;
    /**
     * Zero until the first onSizeChanged, so the drawable bounds have no width before layout.
     */
    private int width;
    private int currentHeight;
    /**
     * Taken from upDrawable alone and used for both drawables; a Drawable reports -1 when it has
     * no intrinsic size.
     */
    private int drawableHeight;
    private HeightChangeListener heightChangeListener;
    private Paint paint;

    public ShieldScan(Context context) {
        this(context, null);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Loads both drawables during construction so onDraw never meets them unset.
     */
    public ShieldScan(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void loadDrawables(Context context) {
        upDrawable = context.getResources().getDrawable(R.drawable.ic_scan_up);
        downDrawable = context.getResources().getDrawable(R.drawable.ic_scan_down);
        drawableHeight = upDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The up drawable hangs below the offset and the down drawable sits above it: with
        // currentHeight 100 and drawableHeight 40, the up bounds span 100 to 140 and the down
        // bounds 60 to 100. super.onDraw is not called, so the ImageView's own image is never
        // painted.
        if (drawUp) {
            upDrawable.setBounds(0, currentHeight, width, currentHeight + drawableHeight);
            upDrawable.draw(canvas);
        } else {
            downDrawable.setBounds(0, currentHeight - drawableHeight, width, currentHeight);
            downDrawable.draw(canvas);
        }
    }


    private final Animator.AnimatorListener repeatListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            // Each animator repeat swaps which drawable onDraw uses.
            drawUp = !drawUp;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast needs an Integer animated value, as ValueAnimator.ofInt produces; a Float
            // value would throw ClassCastException. The listener hears the new offset before the
            // redraw is requested.
            currentHeight = (int) animation.getAnimatedValue();
            if (null != heightChangeListener) {
                heightChangeListener.onHeightChanged(currentHeight);
            }
            invalidate();
        }
    };


    public void setOnHeightChangeListener(HeightChangeListener listener) {
        this.heightChangeListener = listener;
    }


    public interface HeightChangeListener {
        void onHeightChanged(int height);
    }
}
