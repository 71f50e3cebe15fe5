/*
 * Message reporting a network connection change, with an optional SSID.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.message

data class NetConnectChangeMessage(val isConnected: Boolean, val SSID: String?) : WifiMessage(WifiMessage.NET_CONNECT_CHANGE_MESSAGE)
