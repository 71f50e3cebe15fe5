/*
 * Binds a date group header: its title, expand arrow, a three-state select icon and a size label.
 * bind stores the bean and draws everything. updateSelectState rereads the stored bean, so calling
 * it after the group's selectedCount or selectedSize changes refreshes the icon and size label
 * without a full rebind. The size label shows the total when nothing is selected and the selected
 * size otherwise.
 */
package com.jalrivio.easy.clean.cache.activity.base.holder

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteDateSwitchBean
import com.jalrivio.easy.clean.cache.helper.SizeFormatter

class DeleteDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until bind; before then, updateSelectState compares null with null and takes its
     * all-selected branch.
     */
    private var currentBean: DeleteDateSwitchBean? = null

    val container: ConstraintLayout = itemView.findViewById(R.id.delete_media_time_container)
    private val expandIcon: ImageView = itemView.findViewById(R.id.delete_media_time_expand)
    private val titleText: TextView = itemView.findViewById(R.id.delete_media_time_title)
    val selectIcon: ImageView = itemView.findViewById(R.id.delete_media_time_select)
    private val sizeText: TextView = itemView.findViewById(R.id.delete_media_time_size)

    fun bind(bean: DeleteDateSwitchBean) {
        currentBean = bean
        titleText.text = bean.title
        updateExpandIcon(bean.isExpand)
        // Reads selectedCount only after currentBean is set.
        updateSizeText(currentBean != null && currentBean!!.selectedCount == 0)
        // Redraws the size label again, so the label's final text comes from this call.
        updateSelectState()
    }

    fun updateSelectState() {
        // All selected when the count equals the list size; an empty list with a count of zero
        // also lands here, not in the none branch.
        if (currentBean?.selectedCount == currentBean?.data?.size) {
            updateSizeText(false)
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_all)
        } else if (currentBean?.selectedCount == 0) {
            updateSizeText(true)
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_none)
        } else {
            updateSizeText(false)
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_some)
        }
    }

    private fun updateExpandIcon(expand: Boolean) {
        if (expand) {
            expandIcon.setImageResource(R.drawable.delete_media_time_expand)
        } else {
            expandIcon.setImageResource(R.drawable.delete_media_time_collapse)
        }
    }

    // Shows the total size when nothing is selected, otherwise the selected size.
    private fun updateSizeText(showTotal: Boolean) {
        if (showTotal) {
            // A missing bean formats as zero.
            val totalSize = SizeFormatter.toSizeResult(currentBean?.totalSize ?: 0L)
            sizeText.text = "${totalSize.number}${totalSize.unit}"
            sizeText.setTextColor(Color.parseColor("#AFAFAF"))
        } else {
            val selectSize = SizeFormatter.toSizeResult(currentBean?.selectedSize ?: 0L)
            sizeText.text = "\u5df2\u9009${selectSize.number}${selectSize.unit}"
            sizeText.setTextColor(Color.parseColor("#1A1A1A"))
        }
    }

}
