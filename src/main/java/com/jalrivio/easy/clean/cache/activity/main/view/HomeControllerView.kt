/*
 * Builds a rounded card holding three button rows and forwards each row's click to one
 * HomeControllerListener method. Every constructor stores the context and calls initViews.
 * initViews styles the card, inflates its layout into it, looks up the rows and binds their
 * clicks, so the lateinit fields are set once construction returns. Clicks do nothing until
 * setCallBack supplies a listener.
 */
package com.jalrivio.easy.clean.cache.activity.main.view

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.tendcloud.dot.DotOnclickListener

/**
 * 带有三个独立控制按钮的view
 */
class HomeControllerView : CardView {
    private val context: Context

    constructor(context: Context) : super(context) {
        // Assigned before initViews, since that call reads it for the dp conversions and for
        // inflation.
        this.context = context
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        this.context = context
        initViews()
    }

    private lateinit var btnSafe: ItemHorizonView
    private lateinit var btnSpeed: ItemHorizonView
    private lateinit var btnTest: ItemHorizonView
    private lateinit var layout: ConstraintLayout
    /**
     * Stays null until setCallBack is called, and each click handler checks it at click time, so
     * clicks before then are dropped.
     */
    private var callBack: HomeControllerListener? = null
    private fun initViews() {
        radius = DisplayUtils.dpToPx(context, 14f).toFloat()
        elevation = DisplayUtils.dpToPx(context, 5f).toFloat()
        // Passing this as the root attaches the inflated layout to the card, so the lookups below
        // search the card's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_home_controller, this)
        btnSafe = view.findViewById(R.id.home_controller_net_safe)
        btnSpeed = view.findViewById(R.id.home_controller_net_speed)
        btnTest = view.findViewById(R.id.home_controller_speed_test)
        layout = view.findViewById(R.id.home_controller_layout)
        bindClicks()
    }

    private fun bindClicks() {
        // Rows and callbacks pair as speed_test to onTestClick, net_safe to onSafeClick and
        // net_speed to onSafeClick's neighbour onSpeedClick.
        btnTest.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            if (callBack != null) {
                callBack?.onTestClick()
            }
        })
        btnSafe.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            if (callBack != null) {
                callBack?.onSafeClick()
            }
        })
        btnSpeed.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            if (callBack != null) {
                callBack?.onSpeedClick()
            }
        })
    }


    interface HomeControllerListener {
        fun onTestClick()
        fun onSpeedClick()
        fun onSafeClick()
    }

    fun setCallBack(callBack: HomeControllerListener) {
        this.callBack = callBack
    }

    /**
     * Sets the background of the inner layout rather than the card's, leaving the card's own
     * background untouched.
     */
    fun setBackground(@DrawableRes drawable: Int) {
        layout.setBackgroundResource(drawable)
    }
}
