/*
 * Horizontal bar that inflates a scan-loading layout and holds three VirusScanLoadingItemView
 * steps and two TextView lines, all found by id. Every constructor calls init, which sets the
 * layout direction before inflating.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanLoadingItemView

class WifiScanLoadingBar : LinearLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) {
        init(context)
    }

    /**
     * Shadows View.getContext and is set only by init.
     */
    private lateinit var context: Context
    private lateinit var safeItem: VirusScanLoadingItemView
    private lateinit var linkedItem: VirusScanLoadingItemView
    private lateinit var speedItem: VirusScanLoadingItemView
    private lateinit var line1: TextView
    private lateinit var line2: TextView

    /**
     * This method is public, so a second call would inflate the layout again and add another set
     * of children to this bar.
     */
    fun init(context: Context) {
        this.context = context
        // Orientation and gravity are set before inflation so the inflated children line up in a
        // vertically centered row.
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.view_wifi_scan_loading_bar, this)
        safeItem = view.findViewById(R.id.wifi_loading_safe)
        linkedItem = view.findViewById(R.id.wifi_loading_linked)
        speedItem = view.findViewById(R.id.wifi_loading_speed)
        line1 = view.findViewById(R.id.wifi_loading_line_1)
        line2 = view.findViewById(R.id.wifi_loading_line_2)
    }


}
