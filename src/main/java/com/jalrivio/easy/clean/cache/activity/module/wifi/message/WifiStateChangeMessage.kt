/*
 * Message carrying whether wifi is now open, tagged with its type code.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.message

data class WifiStateChangeMessage(val isOpen: Boolean) : WifiMessage(WifiMessage.WIFI_STATE_CHANGE_MESSAGE)
