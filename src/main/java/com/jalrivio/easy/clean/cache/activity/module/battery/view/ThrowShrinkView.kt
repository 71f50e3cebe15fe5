/*
 * Animates a target from the x given by startX and a random y toward the horizontal centre just
 * below the vertical middle. While it moves, the target shrinks from 8x to 2x and fades out, and
 * the same throw restarts when it ends. randomOffset picks the y start and shifts it up by
 * eludeHeight when it lands at or past that value. setEludeHeigh derives that shift from a height.
 */
package com.jalrivio.easy.clean.cache.activity.module.battery.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils

class ThrowShrinkView : CircleShrinkView {

    /**
     * 随机Y起点需要避开的偏移量
     */
    private var eludeHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun randomOffset(value: Int): Float {
        // Yields a value in [-0.75·value, 0.25·value). With value 1000 it lies between -750 and
        // 250, and with eludeHeight 100 a draw of 200 becomes 100 while 50 stays 50.
        val v = (Math.random() * value).toFloat() - (value * 0.75).toFloat()
        return if (v >= eludeHeight) {
            v - eludeHeight
        } else {
            v
        }
    }

    override fun animateThrow(target: AnimatorHost?, duration: Int) {
        if (target == null) {
            return
        }
        val startX: Float = startX(viewWidth)
        val startY: Float = randomOffset(viewHeight)
        // X轴移动动画
        val destX: Float = viewWidth / 2 - viewSize / 2.toFloat()
        val moveX = ObjectAnimator.ofFloat(target, "x", startX, destX)
        // Y轴移动动画
        val destY = viewHeight / 2f + throwOffset + DisplayUtils.dpToPx(context, 40f)
        val moveY = ObjectAnimator.ofFloat(target, "y", startY, destY)
        moveY.interpolator = AccelerateInterpolator()
        moveX.interpolator = DecelerateInterpolator()
        val scaleB = ObjectAnimator.ofFloat(target, "scaleX", 8f, 2f)
        val scaleA = ObjectAnimator.ofFloat(target, "scaleY", 8f, 2f)
        // The ten keyframes are evenly spaced, so alpha holds at 1 until 7/9 of the animated
        // fraction and then drops to 0.5 and to 0. The accelerating interpolator pushes that fade
        // toward the end of the duration.
        val alpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0.5f, 0.0f)
        alpha.interpolator = AccelerateInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.duration = duration.toLong()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Restarts only while not stopped and while the target is still a child of this
                // view, so removing the target ends the loop.
                if (!stopped && target.parent === this@ThrowShrinkView) {
                    animateThrow(target, duration)
                }
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationStart(animation: Animator) = Unit

        })
        animatorSet.play(moveX).with(moveY).with(scaleB).with(scaleA).with(alpha)
        target.start(animatorSet)
    }

    fun setEludeHeigh(height: Int) {
        // Half the space left when height is taken from viewHeight: viewHeight 1000 and height 600
        // give 200. It reads viewHeight as it is at this call and is not recomputed later.
        this.eludeHeight = (viewHeight - height) / 2
    }
}
