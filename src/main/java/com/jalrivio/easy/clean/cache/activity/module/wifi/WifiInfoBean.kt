/*
 * Turns a Wi-Fi scan and the saved network configurations into one display list with one entry per
 * SSID. buildWifiInfoList merges repeat scans of an SSID into the strongest one, tags networks
 * that have a saved configuration with their networkId, and converts RSSI to a percentage through
 * levelToPercent. It then sorts the rest by a weighted score and puts the connected network first.
 * The beans are mutable, so a later and stronger scan can overwrite bssid, signal and frequency in
 * place.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi

import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import kotlin.math.ceil

class WifiInfoBean(
    val name: String,
    var networkId: Int,
    var bssid: String,
    val encryptionType: Int, //1:PSK2加密 2:WEP加密 3:无加密 4:EAP加密
    var signalLevel: Int,
    var frequency: Int
) {

    companion object {
        fun buildWifiInfoList(
            resultList: List<ScanResult>,
            configuration: List<WifiConfiguration>,
            connectedNetworkId: Int
        ): List<WifiInfoBean> {
            val set = mutableSetOf<WifiInfoBean>()
            var connectedWifiInfo: WifiInfoBean? = null
            resultList.forEach {
                // Saved configurations keep the SSID wrapped in double quotes, so the scan SSID is
                // quoted before it is matched against them.
                val ssid = "\"${it.SSID}\""
                // The connected network never enters the set, so a repeat scan of it builds a new
                // bean and the strongest one scanned is kept.
                val wifiInfoBean = set.find { wifiInfoBean ->
                    wifiInfoBean.name == it.SSID
                }
                if (wifiInfoBean != null) {
                    val signalLevelNow = levelToPercent(it.level)
                    // Only a stronger repeat replaces bssid, level and frequency; the encryption
                    // type stays as first scanned.
                    if (wifiInfoBean.signalLevel < signalLevelNow) {
                        wifiInfoBean.bssid = it.BSSID
                        wifiInfoBean.signalLevel = signalLevelNow
                        wifiInfoBean.frequency = it.frequency
                    }
                } else {
                    val saved = configuration.find { wifiConfiguration ->
                        wifiConfiguration.SSID == ssid
                    }
                    // If connectedNetworkId is also -2, every unsaved scan is treated as the
                    // connected one.
                    val networkId = saved?.networkId ?: -2
                    val wifiInfoBean2 = if (connectedNetworkId == networkId) {
                        WifiInfoBean(
                            it.SSID,
                            networkId,
                            it.BSSID,
                            when {
                                // WEP is tested first, then PSK, so a capabilities string holding
                                // both PSK and EAP is classed 1, and one matching none is classed
                                // 3.
                                it.capabilities.contains("WEP") -> 2
                                it.capabilities.contains("PSK") -> 1
                                it.capabilities.contains("EAP") -> 4
                                else -> 3
                            },
                            levelToPercent(it.level),
                            it.frequency
                        )
                    } else {
                        WifiInfoBean(
                            it.SSID,
                            networkId,
                            it.BSSID,
                            when {
                                it.capabilities.contains("WEP") -> 2
                                it.capabilities.contains("PSK") -> 1
                                it.capabilities.contains("EAP") -> 4
                                else -> 3
                            },
                            levelToPercent(it.level),
                            it.frequency
                        )
                    }
                    if (connectedNetworkId == networkId) {
                        // Several scans can share the connected networkId; only the strongest is
                        // kept, and it stays out of the sorted list.
                        if (connectedWifiInfo.let { c -> c == null || c.signalLevel < wifiInfoBean2.signalLevel }) connectedWifiInfo = wifiInfoBean2
                    } else {
                        set.add(wifiInfoBean2)
                    }
                }
            }
            val list = set.toMutableList()
            if (list.size > 1) {
                // Sorts descending by signalLevel times a weight of 3 for saved, 2 for open and 1
                // otherwise: a saved network at 40 scores 120 and ranks above an open one at 55
                // (110) and an unsaved locked one at 100 (100).
                list.sortWith { a, b ->
                    compareValues(
                        b.signalLevel * when {
                            b.networkId != -2 -> 3
                            b.encryptionType == 3 -> 2
                            else -> 1
                        },
                        a.signalLevel * when {
                            a.networkId != -2 -> 3
                            a.encryptionType == 3 -> 2
                            else -> 1
                        }
                    )
                }
            }
            connectedWifiInfo?.let {
                // Inserted after sorting so the connected network heads the list whatever its
                // score.
                list.add(0, it)
            }
            return list
        }

        /**
         * Two linear pieces meet at -55 dBm: -30 gives ceil(94.5)=95, -55 gives 90, -60 gives
         * ceil(84.6)=85 and -100 gives 31. Nothing clamps the result, so readings above 0 dBm
         * exceed 100 and readings below about -123 dBm turn negative.
         */
        fun levelToPercent(rssi: Int): Int {
            return if (rssi >= -55) {
                //90~100
                ceil(((rssi + 55) * 10 / 55f + 90).toDouble()).toInt()
            } else {
                //0~90
                ceil(rssi * 1.34 + 165).toInt()
            }
        }
    }


    /**
     * Two beans are equal when their names match, whatever their other fields.
     */
    override fun equals(other: Any?): Boolean {
        other as WifiInfoBean
        return this.name == other.name
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + networkId
        result = 31 * result + bssid.hashCode()
        result = 31 * result + encryptionType
        result = 31 * result + signalLevel
        result = 31 * result + frequency
        return result
    }

    override fun toString(): String {
        return "WifiInfoBean(name=$name, networkId=$networkId, bssid=$bssid, encryptionType=$encryptionType, signalLevel=$signalLevel, frequency=$frequency)"
    }

}
