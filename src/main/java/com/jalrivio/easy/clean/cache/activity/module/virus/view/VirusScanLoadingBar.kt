/*
 * Shows three scan stages in a row (safe, network and app), each a VirusScanLoadingItemView,
 * joined by two text lines. The calls are meant to run in order: playSafeAnimation, then
 * setSafeStatus, setNetworkStatus and setAppStatus. Each status call finishes its stage with the
 * given result; all but the last also recolor the following line and start the next stage's
 * loading.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R

class VirusScanLoadingBar : LinearLayout {

    private lateinit var safeView : VirusScanLoadingItemView
    private lateinit var line1 : TextView
    private lateinit var networkView : VirusScanLoadingItemView
    private lateinit var line2 : TextView
    private lateinit var appView : VirusScanLoadingItemView

    private var context: Context? = null

    constructor(context: Context): super(context){
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet){
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, i : Int): super(context, attributeSet, i){
        initViews(context)
    }

    /**
     * Inflates into this layout itself, so every lateinit field is set during construction, before
     * any public method can run.
     */
    fun initViews(context: Context){
        this@VirusScanLoadingBar.context = context
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val rootView = LayoutInflater.from(context).inflate(R.layout.view_virus_scan_loading_bar, this)
        safeView = rootView.findViewById<VirusScanLoadingItemView>(R.id.virus_loading_safe)
        networkView = rootView.findViewById<VirusScanLoadingItemView>(R.id.virus_loading_network)
        appView = rootView.findViewById<VirusScanLoadingItemView>(R.id.virus_loading_app)
        line1 = rootView.findViewById<TextView>(R.id.virus_loading_line_1)
        line2 = rootView.findViewById<TextView>(R.id.virus_loading_line_2)
    }

    fun playSafeAnimation(){
        safeView.showLoading()
    }

    fun setSafeStatus(status : Boolean){
        safeView.showFinished(status)
        // The context is set in initViews, so the raw int fallback only applies when it is null.
        line1.setTextColor(context?.resources?.getColor(R.color.color_59c286) ?: 0x59c286)
        networkView.showLoading()
    }

    /**
     * Starts the app stage's loading, which setAppStatus finishes when the last stage ends.
     */
    fun setNetworkStatus(status : Boolean){
        networkView.showFinished(status)
        line2.setTextColor(context?.resources?.getColor(R.color.color_59c286) ?: 0x59c286)
        appView.showLoading()
    }

    fun setAppStatus(status : Boolean){
        appView.showFinished(status)
    }
}
