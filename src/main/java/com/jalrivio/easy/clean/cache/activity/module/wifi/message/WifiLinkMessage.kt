package com.jalrivio.easy.clean.cache.activity.module.wifi.message

/**wifi链接中*/
class WifiLinkMessage: WifiMessage(WifiMessage.WIFI_LINK_MESSAGE) {

}
