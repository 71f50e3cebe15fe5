package com.jalrivio.easy.clean.cache.activity.module.battery.view

import android.animation.AnimatorSet
import android.content.Context
import com.jalrivio.easy.clean.cache.view.CleanModelImageView

/**
 * One icon of a CircleShrinkView. It keeps its running animation, so that stopping the view can
 * cancel it.
 */
class AnimatorHost(context: Context) : CleanModelImageView(context) {
    private var animatorSet: AnimatorSet? = null

    fun start(set: AnimatorSet) {
        animatorSet = set
        set.start()
    }

    fun cancel() {
        animatorSet?.cancel()
        animatorSet = null
    }
}
