/*
 * Holds a shared application context and one call that applies a single cancelable flag to three
 * dialog settings on the Logger instance.
 */
package com.jalrivio.easy.clean.cache.common

import android.content.Context
import com.jalrivio.easy.clean.cache.common.util.Logger

object CacheHelper {

    var appContext : Context? = null
    fun setLoadingCancelable(cancelable: Boolean) {
        Logger.getInstance().setCancelable(cancelable).setCanceledOnTouchOutside(cancelable)
            .setBackPressCancelable(cancelable)
    }
}
