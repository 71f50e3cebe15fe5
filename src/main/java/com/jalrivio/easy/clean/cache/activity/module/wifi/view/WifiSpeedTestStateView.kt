/*
 * Fills a horizontal LinearLayout from view_wifi_speed_test_state and keeps the three TextViews it
 * needs, so callers pass ready-made strings for each value.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R

/**
 * 测速过程中的三项结果：延迟、下载、上传，未测到的项显示"--"
 */
class WifiSpeedTestStateView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {
    private val delayText: TextView
    private val downloadText: TextView
    private val uploadText: TextView

    /**
     * Inflation must come before the findViewById calls, or the lookups find nothing; the setters
     * write the given text as is, with no formatting.
     */
    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_wifi_speed_test_state, this)
        delayText = findViewById(R.id.wifi_speed_state_delay)
        downloadText = findViewById(R.id.wifi_speed_state_download)
        uploadText = findViewById(R.id.wifi_speed_state_upload)
    }

    fun setDelay(delay: String) {
        delayText.text = delay
    }

    fun setDownload(download: String) {
        downloadText.text = download
    }

    fun setUpload(upload: String) {
        uploadText.text = upload
    }
}
