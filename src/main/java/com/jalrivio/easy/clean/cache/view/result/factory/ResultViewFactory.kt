package com.jalrivio.easy.clean.cache.view.result.factory

import android.content.Context
import com.jalrivio.easy.clean.cache.activity.base.result.AdResultView
import com.jalrivio.easy.clean.cache.activity.module.wifi.view.WifiResultView

/**
 * Builds the result view a CleanSuccessSumView shows for the resultType its layout declares
 * (10: Wi-Fi). null keeps the layout's own CleanResultView.
 */
object ResultViewFactory {
    @JvmStatic
    fun createResultView(context: Context, type: Int): AdResultView? {
        return when (type) {
            10 -> WifiResultView(context)
            else -> null
        }
    }
}
