/*
 * Holds one date group of preview files with its expand state and the selected count and sizes
 * that DeleteDateViewHolder displays.
 */
package com.jalrivio.easy.clean.cache.activity.base.bean

data class DeleteDateSwitchBean(
        val title: String,
        var data: List<DeletePreviewBean>,
        var isExpand: Boolean,
        var selectedCount: Int = 0,
        val refreshType: Int = 0,
        var totalSize: Long = 0L,
        var selectedSize: Long = 0L,
        var isSelectAll: Boolean = false)
