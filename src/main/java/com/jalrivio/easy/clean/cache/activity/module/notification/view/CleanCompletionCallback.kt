/*
 * Adapts a plain completion lambda to the Callback interface by invoking it from onComplete.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification.view

import com.jalrivio.easy.clean.cache.common.callback.Callback

internal class CleanCompletionCallback(private val next: () -> Unit) : Callback {
    override fun onComplete() {
        next()
    }
}
