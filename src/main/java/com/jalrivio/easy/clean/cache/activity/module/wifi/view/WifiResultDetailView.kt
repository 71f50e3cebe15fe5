/*
 * Shows a percentage beside a button and, once setData has run, makes that button open
 * WifiSpeedActivity with the extra "from_type" set to 2 and then finish the host. The context
 * passed to the constructor is kept for that click, so it must be an Activity or the cast in the
 * listener throws.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSpeedActivity
import com.tendcloud.dot.DotOnclickListener

class WifiResultDetailView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    private var hostContext: Context? = null

    private fun initView(context: Context) {
        hostContext = context
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_wifi_result_detail_speed_view, this)

        percentText = view.findViewById(R.id.wifi_detail_speed_percent)
        jumpButton = view.findViewById(R.id.wifi_detail_speed_btn)
    }

    private lateinit var percentText: TextView
    private lateinit var jumpButton: TextView

    /**
     * Each call rewrites the text, e.g. 37 gives "37%", and replaces the button's click listener,
     * so only the latest listener stays active.
     */
    fun setData(percent: Int) {
        percentText.text = "${percent}%"
        jumpButton.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val intent = Intent(hostContext, WifiSpeedActivity::class.java)
            intent.putExtra("from_type", 2)
            hostContext?.startActivity(intent)
            (hostContext as Activity).finish()
        }))
    }
}
