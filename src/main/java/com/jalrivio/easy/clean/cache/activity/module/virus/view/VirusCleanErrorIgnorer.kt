/*
 * Swallows any error it receives; VirusCleanView passes it as the counter's error handler.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import io.reactivex.functions.Consumer

internal object VirusCleanErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}
