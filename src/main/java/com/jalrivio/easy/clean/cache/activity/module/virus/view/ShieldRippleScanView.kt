/*
 * Runs the shield scan as the circle scan plus an endless chain of ripples, beginning when
 * startScan is called. Every ripple reports to the same listener. The end of a ripple's pink phase
 * spawns the next ripple while running is true. The end of its white phase removes the older
 * ripple, so only two ripple references are held at any time.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jalrivio.easy.clean.cache.R

class ShieldRippleScanView : FrameLayout {

    private lateinit var mOriginRipple: ShieldRippleSingleView
    private lateinit var mCircleScan: ShieldCircleScanView

    private var previousRipple: ShieldRippleSingleView? = null
    private var currentRipple: ShieldRippleSingleView? = null
    private var context: Context? = null

    private var running = true

    private val rippleListener = object : ShieldRippleSingleView.ShieldRippleCallBack {
        override fun onPinkAnimationEnd() {
            if (running) {
                addNewRipple()
            }
        }

        override fun onWhiteAnimationEnd() {
            removePreviousRipple()
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        this.context = context
        val mView = LayoutInflater.from(context).inflate(R.layout.view_shield_ripple_scan, this)
        mOriginRipple = mView.findViewById(R.id.shield_ripple_origen_ripple)
        mCircleScan = mView.findViewById(R.id.shield_ripple_circle_scan)
    }

    fun startScan() {
        mCircleScan.startAnimation()
        currentRipple = mOriginRipple
        mOriginRipple.setCallBack(rippleListener).startAnimations()
    }

    /**
     * The new ripple becomes current and the one it replaces becomes previous, so the next
     * white-phase end removes the older one.
     */
    private fun addNewRipple() {
        val context = context ?: return
        previousRipple = currentRipple
        val view = ShieldRippleSingleView(context).also {
            currentRipple = it
            // Index 1 places each new ripple above the first child of the inflated layout and
            // beneath every later child.
            this.addView(it, 1)
        }
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        view.setCallBack(rippleListener)?.startAnimations()
    }

    // 优先移除上一圈波纹，没有时移除当前波纹
    private fun removePreviousRipple() {
        // Only previousRipple is cleared here; currentRipple keeps its reference even after its
        // view is removed.
        previousRipple?.apply {
            this@ShieldRippleScanView.removeView(this)
            previousRipple = null
        } ?: run {
            currentRipple?.apply {
                this@ShieldRippleScanView.removeView(this)
            }
        }
    }

    // The ripple chain ends with the screen: no new ripple is added once the view is detached.
    override fun onDetachedFromWindow() {
        running = false
        super.onDetachedFromWindow()
    }
}
