/*
 * Shows one row of a virus scan as it moves through three states: idle, loading and finished.
 * Construction inflates the row layout, reads the icons and label from XML attributes, then draws
 * the idle state. showLoading and showFinished switch the state, and refreshState redraws the
 * children to match. Every redraw goes through the hosting Activity's runOnUiThread, so the view
 * must be built with an Activity context, and the state calls may come from a background thread.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R

class VirusScanLoadingItemView : RelativeLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleInt: Int) : super(context, attributeSet, defStyleInt) {
        initView(context, attributeSet)
    }

    private lateinit var progressView: ImageView
    private lateinit var iconView: ImageView
    private lateinit var warningView: ImageView
    private lateinit var nameView: TextView
    private lateinit var viewContext: Context
    private var rotateAnimator: ObjectAnimator? = null
    private var loadingIcon: Drawable? = null
    private var unloadingIcon: Drawable? = null
    private var itemName: String? = null
    private var showWarning = false

    /**
     * Current state, which refreshState compares against the three values below: 0 idle, 1
     * loading, 2 finished. Property initializers run before the constructor bodies, so these
     * values are already set when initView uses them.
     */
    private var state = 0
    private var stateIdle = 0
    private var stateLoading = 1
    private var stateFinished = 2

    fun initView(context: Context, attributeSet: AttributeSet?) {
        viewContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.view_virus_scan_loading_item, this)
        progressView = view.findViewById(R.id.virus_loading_item_progress)
        iconView = view.findViewById(R.id.virus_loading_item_icon)
        warningView = view.findViewById(R.id.virus_loading_item_warning)
        nameView = view.findViewById(R.id.virus_loading_item_name)


        // Index 0 supplies the loading icon, 2 the idle icon and 1 the label. With no attributes,
        // all three stay null, so the idle row shows no icon and no text.
        if (attributeSet != null) {
            val ta = context.obtainStyledAttributes(attributeSet, R.styleable.virus_scan_loading_item)
            if (ta != null) {
                loadingIcon = ta.getDrawable(0)
                unloadingIcon = ta.getDrawable(2)
                itemName = ta.getString(1)
                ta.recycle()
            }
        }
        state = stateIdle
        refreshState()
    }

    /**
     * Only stores the drawable; it appears at the next showLoading or showFinished, not right
     * away.
     */
    fun setLoadingIcon(drawable: Drawable) {
        this.loadingIcon = drawable
    }

    /**
     * Only stores the drawable; refreshState shows it only in the idle state, and only initView
     * draws that state.
     */
    fun setUnlaodingIcon(drawable: Drawable) {
        this.unloadingIcon = drawable
    }

    fun showLoading() {
        state = stateLoading
        refreshState()
    }

    fun showFinished(showWarning: Boolean) {
        state = stateFinished
        this.showWarning = showWarning
        refreshState()
    }

    private fun refreshState() {
        when (state) {
            stateIdle -> {
                (viewContext as Activity).runOnUiThread {
                    progressView.visibility = View.INVISIBLE
                    iconView.setImageDrawable(unloadingIcon)
                    nameView.text = itemName
                    warningView.visibility = View.GONE
                }

            }
            stateLoading -> {
                (viewContext as Activity).runOnUiThread {
                    iconView.setImageDrawable(loadingIcon)
                    progressView.visibility = View.VISIBLE

                    // One full 0 to 360 degree turn every 1000 ms at constant speed. A repeatCount
                    // of -1 is ObjectAnimator.INFINITE, so the spinner turns until showFinished
                    // cancels it.
                    rotateAnimator = ObjectAnimator.ofFloat(progressView, "rotation", .0f, 360f)
                    rotateAnimator?.interpolator = LinearInterpolator()
                    rotateAnimator?.duration = 1000
                    rotateAnimator?.repeatCount = -1
                    rotateAnimator?.repeatMode = ObjectAnimator.RESTART
                    rotateAnimator?.start()
                }

            }
            stateFinished -> {
                (viewContext as Activity).runOnUiThread {
                    // Keeps the loading icon rather than going back to the idle one.
                    iconView.setImageDrawable(loadingIcon)
                    rotateAnimator?.cancel()
                    progressView.visibility = View.INVISIBLE

                    // The warning is only ever made visible here. A false flag leaves it as it
                    // was, which is GONE after the idle state.
                    if (showWarning) {
                        warningView.visibility = View.VISIBLE
                    }
                }

            }
        }
    }

}
