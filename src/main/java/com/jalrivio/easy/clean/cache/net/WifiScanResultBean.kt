package com.jalrivio.easy.clean.cache.net

import android.net.wifi.WifiInfo
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean

/**
 * 网络监控的结果javabean
 */
data class WifiScanResultBean(
        val speedTestResult: SpeedTestBean? = null,
        val  netSafeResult: List<ScanItemBean>? = null,
        val  overSpeedResult: Int? = null,
        var wifiInfo: WifiInfo? = null
) {
}
