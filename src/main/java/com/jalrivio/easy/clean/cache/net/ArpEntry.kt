/*
 * Pairs an IP string with a MacAddress; create wraps the raw MAC string for callers.
 */
package com.jalrivio.easy.clean.cache.net

/**
 * IP和MAC地址的JavaBean，不包含与Wifi相关的信息
 */
data class ArpEntry(val ip: String, val hwAddress: MacAddress) {
    companion object Factory {
        fun create(ip: String, mac: String): ArpEntry {
            return ArpEntry(ip, MacAddress(mac))
        }
    }
}
