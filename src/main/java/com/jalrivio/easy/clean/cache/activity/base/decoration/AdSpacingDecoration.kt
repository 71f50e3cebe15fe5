/*
 * Gives each cell held by DeletePreviewViewHolder equal left, right and top spacing based on
 * screen width; all other view holders get zero offsets.
 */
package com.jalrivio.easy.clean.cache.activity.base.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalrivio.easy.clean.cache.activity.base.holder.DeletePreviewViewHolder
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils

class AdSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private val itemWidth: Int = DisplayUtils.dp2px(context, 113f)
    private val screenWidth: Int = DisplayUtils.getScreenWidth(context)
    /**
     * Width left after three items and 20 px, divided by 12. For example, a 1080 px screen and an
     * itemWidth of 339 give (1080 - 1017 - 20) / 12 = 43 / 12 ≈ 3.58.
     */
    private val gap = (DisplayUtils.getScreenWidth(context).minus(3 * itemWidth) - (2 * 10)) / 12f

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)

        if (viewHolder is DeletePreviewViewHolder) {
            // This is integer division after truncation: a gap of 3.58 becomes 3, so each side
            // gets 1 px.
            outRect.left = gap.toInt() / 2
            outRect.right = gap.toInt() / 2
            outRect.top = gap.toInt() / 2
            outRect.bottom = 0
        } else {
            outRect.top = 0
            outRect.bottom = 0
            outRect.left = 0
            outRect.right = 0
        }
    }
}
