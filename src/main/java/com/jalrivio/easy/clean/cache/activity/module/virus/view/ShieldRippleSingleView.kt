/*
 * Plays a one-shot ripple on two stacked shield images inflated from a layout. startAnimations
 * scales each image up and fades it out, pink over 1200 ms and white over 1500 ms, and starts both
 * in the same frame. Each animator set reports its own end through the optional
 * ShieldRippleCallBack, so a registered caller hears onPinkAnimationEnd before
 * onWhiteAnimationEnd. The image views are bound in every constructor, so startAnimations can run
 * any time after construction.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import com.jalrivio.easy.clean.cache.R

class ShieldRippleSingleView : ConstraintLayout {

    private lateinit var pinkShieldView: ImageView
    private lateinit var whiteShieldView: ImageView

    private lateinit var pinkAnimatorSet: AnimatorSet
    private lateinit var whiteAnimatorSet: AnimatorSet

    /**
     * Null until setCallBack is called; any animation end reached before that is dropped.
     */
    private var callBack: ShieldRippleCallBack? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_shield_ripple_single, this)
        pinkShieldView = contentView.findViewById(R.id.shield_ripple_single_pink)
        whiteShieldView = contentView.findViewById(R.id.shield_ripple_single_white)
    }

    /**
     * Builds fresh animator sets on every call, stores them in the fields and then starts both
     * together, so the pink ripple ends 300 ms before the white one.
     */
    fun startAnimations() {
        //create pink shield animators
        val pinkShieldAnimX = ObjectAnimator.ofFloat(pinkShieldView, "scaleX",
                1f, 1.7435898f)
        val pinkShieldAnimY = ObjectAnimator.ofFloat(pinkShieldView, "scaleY",
                1f, 1.7435898f)
        // Seven evenly spaced keyframes hold alpha at 1 until five sixths of the interpolated
        // fraction, then fade to 0 over the last sixth.
        val pinkShieldAnimAlpha = ObjectAnimator.ofFloat(pinkShieldView, "alpha",
                1f, 1f, 1f, 1f, 1f, 1f, 0f)
        pinkAnimatorSet = AnimatorSet()
        pinkAnimatorSet.play(pinkShieldAnimX).with(pinkShieldAnimY).with(pinkShieldAnimAlpha)
        // The set's interpolator and duration are applied to all three child animators, so scale
        // and fade share the decelerating curve.
        pinkAnimatorSet.interpolator = DecelerateInterpolator()
        pinkAnimatorSet.duration = 1200
        pinkAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                callBack?.onPinkAnimationEnd()
            }
        })

        //create white shield animators
        val whiteShieldAnimX = ObjectAnimator.ofFloat(whiteShieldView, "scaleX",
                1f, 1.8435898f)
        val whiteShieldAnimY = ObjectAnimator.ofFloat(whiteShieldView, "scaleY",
                1f, 1.8435898f)
        val whiteShieldAnimAlpha = ObjectAnimator.ofFloat(whiteShieldView, "alpha",
                1f, 1f, 1f, 1f, 1f, 1f, 0f)
        whiteAnimatorSet = AnimatorSet()
        whiteAnimatorSet.play(whiteShieldAnimX).with(whiteShieldAnimY)
                .with(whiteShieldAnimAlpha)
        // The white set accelerates instead and runs 300 ms longer to a larger end scale, so the
        // two ripples do not grow in step.
        whiteAnimatorSet.interpolator = AccelerateInterpolator()
        whiteAnimatorSet.duration = 1500
        whiteAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                callBack?.onWhiteAnimationEnd()
            }
        })

        pinkAnimatorSet.start()
        whiteAnimatorSet.start()
    }

    /**
     * Returns this so registration can be chained after construction.
     */
    fun setCallBack(callBack: ShieldRippleCallBack): ShieldRippleSingleView {
        this.callBack = callBack
        return this
    }

    interface ShieldRippleCallBack {
        fun onPinkAnimationEnd()
        fun onWhiteAnimationEnd()
    }
}
