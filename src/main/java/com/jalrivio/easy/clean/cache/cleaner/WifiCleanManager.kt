/*
 * Turns the time elapsed since the last "clean" into a level from 0 to 2, and posts a
 * CleanStateEvent on EventBus whenever that level changes. One shared instance is built lazily,
 * and building it runs refresh once. The dialog priority is held at 0 unless the network type
 * reported for the app is 2.
 */
package com.jalrivio.easy.clean.cache.cleaner

import com.jalrivio.easy.clean.cache.CleanApp
import com.jalrivio.easy.clean.cache.event.CleanStateEvent
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils
import org.greenrobot.eventbus.EventBus

class WifiCleanManager : BaseCleaner<Any>() {

    init {
        refresh()
    }

    override fun refresh() {
        val oldLevel = level

        // Example: with a warning offset of 10 and a danger offset of 20, an elapsed value of 15
        // gives level 1 and 25 gives level 2.
        val stay = elapsedSince(
                "clean")
        val warningOffset = warningOffset
        val dangerOffset = dangerOffset
        // 0 below the warning offset, 1 below the danger offset, 2 otherwise
        level = when {
            stay < warningOffset -> 0
            stay < dangerOffset -> 1
            else -> 2
        }

        // Only a change of level posts the event, so repeated refreshes within one band send
        // nothing.
        if (oldLevel != level) {
            EventBus.getDefault().post(CleanStateEvent())
        }
    }

    override fun getDialogPriority(): Int =
        if (NetworkUtils.getNetworkType(CleanApp.getInstance()) != 2) 0 else super.getDialogPriority()

    override fun getPrefix(): String {
        return "wifi_cleaner"
    }

    companion object {
        @Volatile
        var instance: WifiCleanManager? = null
            get() {
                if (field == null) {
                    synchronized(WifiCleanManager::class.java) {
                        // The second null check, made inside the lock, keeps two threads that both
                        // saw null from each building an instance.
                        if (field == null) {
                            field = WifiCleanManager()
                        }
                    }
                }

                return field
            }
            private set
    }
}
