package com.jalrivio.easy.clean.cache.model

import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteCategory
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import java.io.File

/**
 * One group of WeChat files (for example "聊天图片"). size is the sum of the file lengths unless
 * given, and desc is that size formatted.
 */
class WechatCacheItemModel : DeleteCategory<File> {

    constructor(title: String?, data: List<File>?, type: Int) {
        this.title = title
        this.data = data?.toMutableList() ?: mutableListOf()
        this.type = type
        resetSize()
    }

    constructor(title: String?, data: MutableList<File>, size: Long, type: Int) {
        this.title = title
        this.data = data
        this.size = size
        this.type = type
        desc = SizeFormatter.formatSize(size)
    }

    fun addData(files: List<File>?) {
        if (files.isNullOrEmpty()) {
            return
        }
        data = (data.orEmpty() + files).toMutableList()
        resetSize()
    }

    override fun resetSize() {
        var size = 0L
        data?.forEach {
            size += it.length()
        }
        this.size = size
        desc = SizeFormatter.formatSize(size)
    }
}
