package com.jalrivio.easy.clean.cache.activity.base.bean

abstract class DeleteCategory<T> {
    @JvmField
    var selected: Boolean = false

    @JvmField
    var isScanning: Boolean = true
    lateinit var title: String
    @JvmField
    var size: Long = 0L
    @JvmField
    var type: Int = 0
    lateinit var desc: String
    lateinit var data: List<T>

    abstract fun resetSize()
}
