/*
 * Base wifi message; each subclass passes one companion type code so receivers can branch on type.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.message

open class WifiMessage(val type: Int) {
    companion object {
        const val NET_CONNECT_CHANGE_MESSAGE = 0
        const val WIFI_SCAN_MESSAGE = 1
        const val WIFI_STATE_CHANGE_MESSAGE = 3
        const val WIFI_LINK_MESSAGE = 4
        const val WIFI_SIGNAL_MESSAGE = 5
    }
}
