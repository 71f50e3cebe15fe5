package com.jalrivio.easy.clean.cache.net

import android.net.wifi.WifiInfo
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean

/**
 * 网络监控的结果javabean
 */
data class WifiScanResultBean(
        val mSpeedTestResult: SpeedTestBean? = null,
        val  mNetSafeResult: List<ScanItemBean>? = null,
        val  mOverSpeedResult: Int? = null,
        var wifiInfo: WifiInfo? = null
) {
}
