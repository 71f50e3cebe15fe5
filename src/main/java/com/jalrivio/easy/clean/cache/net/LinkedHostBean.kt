package com.jalrivio.easy.clean.cache.net

/**
 * 局域网内已连接的设备（来自ARP表）
 */
data class LinkedHostBean(val ip: String, val mac: String)
