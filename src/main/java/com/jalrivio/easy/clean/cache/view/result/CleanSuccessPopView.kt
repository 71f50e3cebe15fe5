/*
 * Shows a success badge built from three layered images and animates them in together. The
 * constructor inflates the layout into this view and binds the check, halo and bubble images,
 * which playAnimation needs. The three animator sets start side by side and each lasts 1500 ms.
 * The check eases in, the bubble pops past full size and settles, and the halo grows to 1.5 times
 * its size and fades out.
 */
package com.jalrivio.easy.clean.cache.view.result

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import com.jalrivio.easy.clean.cache.R

class CleanSuccessPopView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr) {
    private lateinit var mCheck: ImageView
    private lateinit var mHalo: ImageView
    private lateinit var mBubble: ImageView

    init {
        bindViews()
    }

    private fun bindViews() {
        // Passing this as the root attaches the inflated layout, so the returned view is this view
        // and the lookups below search its children.
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_clean_result_success_pop, this)

        mHalo = view.findViewById(R.id.clean_success_pop_halo)
        mBubble = view.findViewById(R.id.clean_success_pop_bubble)
        mCheck = view.findViewById(R.id.clean_success_pop_check)
    }

    fun playAnimation() {
        val checkScaleXAnimator = ObjectAnimator.ofFloat(mCheck, "scaleX", 0f, 1f)
        val checkScaleYAnimator = ObjectAnimator.ofFloat(mCheck, "scaleY", 0f, 1f)
        val checkAnimationSet = AnimatorSet()
        checkAnimationSet.play(checkScaleXAnimator).with(checkScaleYAnimator)
        checkAnimationSet.interpolator = DecelerateInterpolator()
        checkAnimationSet.duration = 1500

        val bubbleScaleXAnimator = ObjectAnimator.ofFloat(mBubble, "scaleX", 0f, 1f)
        val bubbleScaleYAnimator = ObjectAnimator.ofFloat(mBubble, "scaleY", 0f, 1f)
        val bubbleAnimationSet = AnimatorSet()
        bubbleAnimationSet.play(bubbleScaleXAnimator).with(bubbleScaleYAnimator)
        bubbleAnimationSet.duration = 1500
        bubbleAnimationSet.interpolator = OvershootInterpolator()

        val haloScaleXAnimator = ObjectAnimator.ofFloat(mHalo, "scaleX", 0f, 1.5f)
        val haloScaleYAnimator = ObjectAnimator.ofFloat(mHalo, "scaleY", 0f, 1.5f)
        // Five evenly spaced values keep the halo opaque for the first three quarters, about 1125
        // ms, and fade it out over the last 375 ms.
        val haloAlphaAnimator = ObjectAnimator.ofFloat(mHalo, "alpha", 1f, 1f, 1f, 1f, 0f)
        val haloAnimationSet = AnimatorSet()
        haloAnimationSet.play(haloScaleXAnimator).with(haloScaleYAnimator).with(haloAlphaAnimator)
        haloAnimationSet.duration = 1500

        checkAnimationSet.start()
        bubbleAnimationSet.start()
        haloAnimationSet.start()
    }
}
