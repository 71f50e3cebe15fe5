package com.jalrivio.easy.clean.cache.activity.module.notification.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.jalrivio.easy.clean.cache.R

/**
 * Shown while the app has no notification access: explains the clean and asks to turn access on.
 */
class NotificationDemoView(activity: Activity) : FrameLayout(activity) {
    private val startButton: Button

    init {
        LayoutInflater.from(activity).inflate(R.layout.view_notification_demo, this, true)
        startButton = findViewById(R.id.notification_demo_start)
    }

    fun setOnStartCleanListener(listener: View.OnClickListener) {
        startButton.setOnClickListener(listener)
    }
}
