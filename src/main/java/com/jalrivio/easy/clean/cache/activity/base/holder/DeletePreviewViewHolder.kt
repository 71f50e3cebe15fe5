/*
 * Binds one file cell in a delete preview grid or list. nameVisible picks the layout: with names,
 * selection is shown by the select icon and the size text color; without names, by a selection
 * overlay and a check icon. bind loads a thumbnail, sets the selection visuals, the optional name
 * and the formatted file size.
 */
package com.jalrivio.easy.clean.cache.activity.base.holder

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.bean.DeletePreviewBean
import com.jalrivio.easy.clean.cache.common.util.GlideUtil
import com.jalrivio.easy.clean.cache.helper.SizeFormatter

class DeletePreviewViewHolder(private val context: Context, itemView: View, private val nameVisible: Boolean) : RecyclerView.ViewHolder(itemView) {

    /**
     * Only one of nameText and selectShapeIcon is looked up, chosen by nameVisible; the other
     * stays null, which is why they are used with safe calls.
     */
    private var nameText: TextView? = null

    private var selectShapeIcon: ImageView? = null

    val thumbnailView: ImageView = itemView.findViewById(R.id.item_delete_preview_icon)
    val playIcon: ImageView = itemView.findViewById(R.id.item_delete_preview_play)
    private val sizeText: TextView = itemView.findViewById(R.id.item_delete_preview_size)
    val selectIcon: ImageView = itemView.findViewById(R.id.item_delete_preview_select)

    init {
        if (nameVisible) {
            nameText = itemView.findViewById(R.id.item_delete_preview_name)
        } else {
            selectShapeIcon = itemView.findViewById(R.id.item_delete_preview_select_shape)
        }
    }

    fun bind(data: DeletePreviewBean) {
        // A fileType of 0 loads the file as an image; any other value loads a video frame and
        // shows the play icon.
        if (data.fileType == 0) {
            GlideUtil.loadFile(context, data.file, thumbnailView)
            playIcon.visibility = View.GONE
        } else {
            GlideUtil.loadVideoFrame(context, data.file, thumbnailView, 0L)
            playIcon.visibility = View.VISIBLE
        }
        if (data.isSelected) {
            if (!nameVisible) {
                selectShapeIcon?.visibility = View.VISIBLE
                selectIcon.setImageResource(R.drawable.item_delete_preview_selected)
            } else {
                selectIcon.setImageResource(R.drawable.item_delete_preview_select_all)
                sizeText.setTextColor(Color.parseColor("#1A1A1A"))
            }
        } else {
            if (!nameVisible) {
                selectShapeIcon?.visibility = View.GONE
                selectIcon.setImageResource(R.drawable.item_delete_preview_unselect)
            } else {
                selectIcon.setImageResource(R.drawable.item_delete_preview_select_none)
                sizeText.setTextColor(Color.parseColor("#AFAFAF"))
            }
        }
        if (nameVisible) {
            nameText?.text = data.file.name
        }
        // The size comes from File.length on every bind, so it follows the file on disk and is 0
        // if the file no longer exists.
        val size = SizeFormatter.toSizeResult(data.file.length())
        sizeText.text = "${size.number}${size.unit}"
    }


}
