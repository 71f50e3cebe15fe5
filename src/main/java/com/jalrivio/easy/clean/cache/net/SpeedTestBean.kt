package com.jalrivio.easy.clean.cache.net

import com.jalrivio.easy.clean.cache.helper.RandomUtil

/**
 * 速度测试结果的javaBean
 */
data class SpeedTestBean(
        val delay: Float = RandomUtil.randomRange(500, 1500) / 100.toFloat(),
        val speedDownload: Float = RandomUtil.randomRange(300, 1500) / 100.toFloat(),
        val speedUpload: Float = (100 * speedDownload / (2 + Math.random()).toFloat()).toInt() / 100.toFloat(),
        val shake: Int = RandomUtil.randomRange(0, 100),
        val lose: Int = RandomUtil.randomRange(0, 3) * 25) {
}
