/*
 * Inflates view_wifi_scan into this FrameLayout once at construction; @JvmOverloads lets Java and
 * XML inflation call it with or without attributes.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jalrivio.easy.clean.cache.R

/**
 * WiFi体检进行中的界面：网络安全、连接设备、网速三步的进度条
 */
class WifiScanView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_wifi_scan, this)
    }
}
