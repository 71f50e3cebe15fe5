package com.jalrivio.easy.clean.cache.view.result.factory

import android.content.Context
import com.jalrivio.easy.clean.cache.activity.base.result.AdResultView

/**
 * Builds the result view a CleanSuccessSumView shows for the resultType its layout declares.
 * null keeps the layout's own CleanResultView.
 */
object ResultViewFactory {
    @JvmStatic
    fun createResultView(context: Context, type: Int): AdResultView? {
        return null
    }
}
