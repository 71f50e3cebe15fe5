/*
 * A custom view that plays a CPU cooling animation built from four stacked images. Construction
 * inflates the layout into the view, binds the images and leaves only the CPU image visible.
 * startCooling then runs two things at once. A 300 ms crossfade swaps the CPU image for the
 * circle, fan and progress images. Two 4000 ms spins turn the fan and the progress ring, and the
 * caller's callback fires when the fan spin ends.
 */
package com.jalrivio.easy.clean.cache.activity.module.cool.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.callback.Callback;

/**
 * CPU降温动画
 */

public class CPUBlowView extends ConstraintLayout {

    /**
     * Filled by ButterKnife.bind in init; all four stay null until that call runs.
     */
    @BindView(R.id.cpu_cool_cpu)
    public ImageView ivCpu;
    @BindView(R.id.cpu_cool_circle)
    public ImageView ivCircle;
    @BindView(R.id.cpu_cool_fan)
    public ImageView ivFan;
    @BindView(R.id.cpu_cool_progress)
    public ImageView ivProgress;


    public CPUBlowView(Context context) {
        this(context, null);
    }

    public CPUBlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPUBlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The layout must be inflated and bound before the alpha calls below, or the image fields are
     * still null. The starting alphas (CPU 1, others 0) match the start values of the crossfade in
     * showCoolingParts.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cpu_cool, this, true);
        ButterKnife.bind(this, this);
        ivCpu.setAlpha(1f);
        ivCircle.setAlpha(0f);
        ivFan.setAlpha(0f);
        ivProgress.setAlpha(0f);
    }

    /**
     * The fade-in and the spins start together, so the fan is already turning while it fades in.
     */
    public void startCooling(final Callback callback) {
        showCoolingParts();
        animateFanAndProgress(callback);
    }

    private void animateFanAndProgress(final Callback callback) {
        // 3600 degrees is ten full turns in 4000 ms, slow at the start and end. Only this animator
        // carries the completion listener, so the callback must be non-null and runs once per
        // call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivFan, "rotation", 0, 3600);
        animator.setDuration(4000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onComplete();
            }
        });
        animator.start();

        // Four turns in the same 4000 ms with the same interpolator, so the ring ends together
        // with the fan but turns more slowly.
        ObjectAnimator animatorProgress = ObjectAnimator.ofFloat(ivProgress, "rotation", 0, 360 * 4);
        animatorProgress.setDuration(4000);
        animatorProgress.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorProgress.start();
    }

    public void showCoolingParts() {
        // Public, so it can run on its own; each call restarts all four alphas from their fixed
        // start values rather than from the current ones.
        ObjectAnimator animatorCpu = ObjectAnimator.ofFloat(ivCpu, "alpha", 1f, 0f);
        ObjectAnimator animatorCircle = ObjectAnimator.ofFloat(ivCircle, "alpha", 0f, 1f);
        ObjectAnimator animatorFan = ObjectAnimator.ofFloat(ivFan, "alpha", 0f, 1f);
        ObjectAnimator animatorProgress = ObjectAnimator.ofFloat(ivProgress, "alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(animatorCpu, animatorCircle, animatorFan, animatorProgress);
        set.start();
    }


}
