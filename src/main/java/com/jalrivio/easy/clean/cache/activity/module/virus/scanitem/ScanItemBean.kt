/*
 * One scan row; name and description are read-only aliases for mName and decs.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.scanitem

data class ScanItemBean(
    val id: Int,
    val mName: String,
    var isWarning: Boolean,
    val decs: String,
    var type: Int = 0
) {
    val name: String get() = mName
    val description: String get() = decs
}
