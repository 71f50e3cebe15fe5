package com.jalrivio.easy.clean.cache.activity.module.battery.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.model.CleanModel

/**
 * Icons that fly in from around the view and shrink into its centre, one after another, until
 * stopped. The icons are the given models (an app, an APK...), or plain junk pieces when none is
 * given.
 */
open class CircleShrinkView : FrameLayout {

    protected var viewWidth: Int = 0
    protected var viewHeight: Int = 0
    /**
     * Size of one icon, in px.
     */
    protected var viewSize: Int = 0
    /**
     * Added to the vertical centre the icons fly to.
     */
    protected var throwOffset: Float = 0f
    protected var stopped: Boolean = true

    private val icons = ArrayList<CleanModel<*>>()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        viewSize = (resources.displayMetrics.density * 24).toInt()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    /**
     * Takes a list of CleanModel (a raw List from Java).
     */
    fun setShrinkIcon(list: List<*>?) {
        icons.clear()
        if (list != null) {
            icons.addAll(list.filterIsInstance<CleanModel<*>>())
        }
    }

    /**
     * Shows the view and starts the throws.
     */
    fun start() {
        prepare()
        startThrow()
    }

    /**
     * Makes the view visible again, e.g. after a fade-out at the end of a previous run.
     */
    fun prepare() {
        visibility = VISIBLE
        alpha = 1f
    }

    fun startThrow() {
        if (!stopped) {
            return
        }
        stopped = false
        removeAllViews()
        val count = if (icons.isEmpty()) 8 else Math.min(icons.size, 8)
        for (i in 0 until count) {
            val host = AnimatorHost(context)
            if (icons.isEmpty()) {
                host.setImageResource(R.drawable.shrink_junk_piece)
            } else {
                host.setCleanModel(icons[i])
            }
            host.alpha = 0f
            addView(host, LayoutParams(viewSize, viewSize))
            // Staggered, so the icons arrive one after another.
            postDelayed({ if (!stopped && host.parent === this) animateThrow(host, THROW_DURATION) }, (i * THROW_DURATION / count).toLong())
        }
    }

    /**
     * Starts no more throws; the ones in the air finish.
     */
    fun stop() {
        stopped = true
    }

    override fun onDetachedFromWindow() {
        stopped = true
        for (i in 0 until childCount) {
            (getChildAt(i) as? AnimatorHost)?.cancel()
        }
        super.onDetachedFromWindow()
    }

    /**
     * A random value in [-value/2, value/2).
     */
    open fun randomOffset(value: Int): Float {
        return (Math.random() * value).toFloat() - value / 2f
    }

    /**
     * Just outside the left or the right edge.
     */
    fun startX(width: Int): Float {
        return if (Math.random() < 0.5) -viewSize.toFloat() else width.toFloat()
    }

    /**
     * Flies the icon from a random point around the view into the centre, shrinking and fading it,
     * and starts the next throw of the same icon until stopped.
     */
    open fun animateThrow(target: AnimatorHost?, duration: Int) {
        if (target == null) {
            return
        }
        val destX = viewWidth / 2f - viewSize / 2f
        val destY = viewHeight / 2f - viewSize / 2f + throwOffset
        val moveX = ObjectAnimator.ofFloat(target, "x", startX(viewWidth), destX)
        val moveY = ObjectAnimator.ofFloat(target, "y", destY + randomOffset(viewHeight), destY)
        val scaleX = ObjectAnimator.ofFloat(target, "scaleX", 2f, 0.2f)
        val scaleY = ObjectAnimator.ofFloat(target, "scaleY", 2f, 0.2f)
        val alpha = ObjectAnimator.ofFloat(target, "alpha", 1f, 1f, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = duration.toLong()
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                if (!stopped && target.parent === this@CircleShrinkView) {
                    animateThrow(target, duration)
                }
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationStart(animation: Animator) = Unit
        })
        animatorSet.play(moveX).with(moveY).with(scaleX).with(scaleY).with(alpha)
        target.start(animatorSet)
    }

    companion object {
        private const val THROW_DURATION = 1000
    }
}
