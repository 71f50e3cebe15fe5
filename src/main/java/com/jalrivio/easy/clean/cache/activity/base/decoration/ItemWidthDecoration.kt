/*
 * Sets every item's offsets to zero, so the list gets no added spacing. At construction it only
 * logs the computed item width and the screen width.
 */
package com.jalrivio.easy.clean.cache.activity.base.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.common.util.Logger

class ItemWidthDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private val itemWidth: Int = DisplayUtils.dp2px(context, 113f)
    /**
     * Screen width left after three items, divided by 12. For example, 1080 and 339 give 63 / 12 =
     * 5.25.
     */
    private val gap = (DisplayUtils.getScreenWidth(context).minus(3 * itemWidth)) / 12f
    private val screenWidth: Int = DisplayUtils.getScreenWidth(context)

    init {
        Logger.d("mItemWidth = $itemWidth ScreenWidth = ${DisplayUtils.getScreenWidth(context)}")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val count = parent.childCount

        // All four sides are cleared for every item, whatever its position.
        outRect.top = 0
        outRect.bottom = 0
        outRect.left = 0
        outRect.right = 0
    }
}
