/*
 * Wifi signal message that carries only its type code and no payload.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.message

class WifiSignalMessage : WifiMessage(WifiMessage.WIFI_SIGNAL_MESSAGE) {


}
