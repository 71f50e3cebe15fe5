/*
 * Wraps a MAC address string; toString returns the raw text unchanged.
 */
package com.jalrivio.easy.clean.cache.net

/**
 * 一个MAC地址；ARP表里未解析的条目为空串或全0
 */
data class MacAddress(val address: String) {
    fun isEmpty(): Boolean {
        return address.isBlank() || address == "00:00:00:00:00:00"
    }

    override fun toString(): String {
        return address
    }
}
