package com.jalrivio.easy.clean.cache.net

/**
 * 路由器/网络详情的一行：名称和值
 */
data class RouterInfoBean(val name: String, val info: String)
