package com.jalrivio.easy.clean.cache.activity.base.bean

/**
 * Equality includes the mutable vars, so changing selection changes equals and hashCode.
 */
data class DeleteDateSwitchBean(
        val title: String,
        var data: List<DeletePreviewBean>,
        var isExpand: Boolean,
        var mSelectNum: Int = 0,
        val mRefreshType: Int = 0,
        var mTotalSize: Long = 0L,
        var mSelectSize: Long = 0L,
        var isSelectAll: Boolean = false)
