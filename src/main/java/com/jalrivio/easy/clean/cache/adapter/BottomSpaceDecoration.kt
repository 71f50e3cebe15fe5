/*
 * Adds the same spacing under every list item: no gap above and an 8dp gap below, converted to
 * pixels once when the decoration is built.
 */
package com.jalrivio.easy.clean.cache.adapter

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils

class BottomSpaceDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val bottomSpace: Int = DisplayUtils.dp2px(context, 8f)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both offsets are set on every call, regardless of the item's position.
        outRect.top = 0
        outRect.bottom = bottomSpace
    }
}
