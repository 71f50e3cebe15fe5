/*
 * Holds fixed lists of WeChat cache directory names and image and video file extensions, and maps
 * scan type codes to display type codes.
 */
package com.jalrivio.easy.clean.cache.activity.module.wechat

/**
 * 微信清理配置类
 */
object WechatCleanConfig {

    /**
     * 微信缓存目录名称
     */
    @JvmField
    val CACHE_DIR_NAMES = arrayOf(
        "diskcache",
        "CheckResUpdate",
        "wxacache",
        "wxanewfiles",
        "xlog"
    )

    /**
     * 将扫描类型转换为显示类型
     */
    fun toDisplayType(type: Int): Int {
        // Only codes 0 to 3 are mapped, for example 2 gives 3; any other code, including
        // negatives, falls through to 0.
        return when (type) {
            0 -> 4
            1 -> 5
            2 -> 3
            3 -> 6
            else -> 0
        }
    }

    // 图片扩展名
    @JvmField
    val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png")
    // 视频扩展名
    @JvmField
    val VIDEO_EXTENSIONS = setOf("mp4", "mov", "mkv")
}
