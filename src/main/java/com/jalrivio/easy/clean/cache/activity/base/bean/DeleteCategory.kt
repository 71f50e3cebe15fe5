/*
 * Abstract base for a deletable category of items, carrying its selection, scan and display state
 * as JVM fields; subclasses define resetSize.
 */
package com.jalrivio.easy.clean.cache.activity.base.bean

abstract class DeleteCategory<T> {
    @JvmField
    var selected: Boolean = false

    @JvmField
    var isScanning: Boolean = true
    @JvmField
    var title: String? = null
    @JvmField
    var size: Long = 0L
    @JvmField
    var type: Int = 0
    @JvmField
    var desc: String? = null
    @JvmField
    var data: MutableList<T>? = null

    abstract fun resetSize()
}
