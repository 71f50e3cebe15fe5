package com.jalrivio.easy.clean.cache.activity.module.wifi.message

/**
 * wifi扫描消息
 */
class WifiScanMessage : WifiMessage(WifiMessage.WIFI_SCAN_MESSAGE) {

}
