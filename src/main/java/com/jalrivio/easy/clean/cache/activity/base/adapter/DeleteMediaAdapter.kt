/*
 * Drives a sectioned RecyclerView in which each DeleteDateSwitchBean is a header and its data list
 * supplies the children, which are shown only while that header is expanded. Header taps either
 * toggle expansion or select and clear every child at once, and child taps toggle one item. Both
 * paths keep the bean's selectedCount, selectedSize and isSelectAll in step with the children's
 * isSelected flags, report the new size and refreshType through SelectionListener, and then call
 * notifyDataSetChanged so every row is rebound. The list is held by reference and changed in
 * place, so the caller sees the same selection state.
 */
package com.jalrivio.easy.clean.cache.activity.base.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity
import com.jalrivio.easy.clean.cache.activity.base.ImagePreviewActivity
import com.jalrivio.easy.clean.cache.activity.base.holder.DeleteDateViewHolder
import com.jalrivio.easy.clean.cache.activity.base.holder.DeletePreviewViewHolder
import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteDateSwitchBean
import com.tendcloud.dot.DotOnclickListener

/**
 * type is stored as mode, which picks the child layout and decides whether tapping a thumbnail
 * opens ImagePreviewActivity.
 */
class DeleteMediaAdapter(context: Context, data: List<DeleteDateSwitchBean>, type: Int) : SectionAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    /**
     * Nullable, and every count and bind checks it, so a null list gives zero sections and binds
     * nothing.
     */
    private var items: List<DeleteDateSwitchBean>? = data
    private val context: Context = context
    private val inflater = LayoutInflater.from(context)
    private var mode: Int = type
    private var listener: SelectionListener? = null

    override fun onBindItem(holder: RecyclerView.ViewHolder?,
                                       groupPosition: Int, childPosition: Int) {
        bindChildViewHolder(holder as DeletePreviewViewHolder?, groupPosition, childPosition)
    }

    override fun onBindFooter(holder: RecyclerView.ViewHolder?, sectionIndex: Int) {
    }

    override fun onCreateFooterViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        // hasFooter is false for every section, so no footer holder is built here.
        return null
    }

    override fun onBindHeader(holder: RecyclerView.ViewHolder?, position: Int) {
        bindGroupViewHolder(holder as DeleteDateViewHolder?, position)
    }

    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createTimeViewHolder(viewGroup, viewType)
    }

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createChildViewHolder(viewGroup, viewType)
    }

    fun setSelectionListener(callBack: SelectionListener) {
        listener = callBack
    }

    override fun getSectionCount(): Int {
        return items?.size ?: 0
    }

    override fun hasFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun getItemCountInSection(sectionIndex: Int): Int {
        // A collapsed section reports zero children, so a section with 5 files shows only its
        // header until isExpand is set to true.
        return if (items?.get(sectionIndex)?.isExpand == true) {
            items?.get(sectionIndex)?.data?.size ?: 0
        } else {
            0
        }
    }

    /**
     * viewType is ignored; every header uses the same time layout.
     */
    protected fun createTimeViewHolder(parent: ViewGroup?, viewType: Int): DeleteDateViewHolder {
        val v = inflater.inflate(R.layout.view_delete_media_time, parent, false)
        return DeleteDateViewHolder(v)
    }

    protected fun createChildViewHolder(parent: ViewGroup?, viewType: Int): DeletePreviewViewHolder {
        // modes 2 and above show the file layout instead of the media one
        val v = if (mode >= 2) {
            inflater.inflate(R.layout.item_delete_file_preview, parent, false)
        } else {
            inflater.inflate(R.layout.item_delete_media_preview, parent, false)
        }
        // The same mode >= 2 test is passed to the holder, so it knows which layout it was
        // inflated with.
        return DeletePreviewViewHolder(context, v, mode >= 2)
    }

    protected fun bindGroupViewHolder(holder: DeleteDateViewHolder?, position: Int) {
        if (holder != null && items != null) {
            val dateBean = items!![position]
            holder.bind(dateBean)
            // Toggling isExpand and then calling notifyDataSetChanged makes getItemCountInSection
            // re-read the flag, which shows or hides this section's children.
            holder.container.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                run {
                    dateBean.isExpand = !(dateBean.isExpand)
                    notifyDataSetChanged()
                }
            }) )
            // Listeners are set again on each bind, so each click closes over the bean at the
            // current position.
            holder.selectIcon.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                run {
                    // Select-all sets the totals directly rather than summing the children, for
                    // example 4 children give selectedCount 4 and selectedSize totalSize, and
                    // clearing sets both to 0.
                    dateBean.isSelectAll = !(dateBean.isSelectAll)
                    if (dateBean.isSelectAll) {
                        dateBean.selectedCount = dateBean.data!!.size
                        dateBean.selectedSize = dateBean.totalSize
                        holder.updateSelectState()
                        for (preBean in dateBean.data!!) {
                            preBean.isSelected = true
                        }
                        listener?.onSelectionChanged(dateBean.selectedSize, dateBean.refreshType)
                    } else {
                        dateBean.selectedCount = 0
                        dateBean.selectedSize = 0
                        holder.updateSelectState()
                        for (preBean in dateBean.data!!) {
                            preBean.isSelected = false
                        }
                        listener?.onSelectionChanged(0, dateBean.refreshType)
                    }
                }
                // A full rebind is needed because every child row's checkmark has just changed.
                notifyDataSetChanged()
            }) )
        }
    }

    protected fun bindChildViewHolder(holder: DeletePreviewViewHolder?,
                               groupPosition: Int, childPosition: Int) {
        if (holder != null && items != null) {
            // Reading data with !! requires every bean that has visible children to hold a
            // non-null data list.
            val preBean = items!![groupPosition].data!![childPosition]
            val dateBean = items!![groupPosition]
            holder.bind(preBean)
            holder.playIcon.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                    if (preBean.fileType == 1) {
                        preBean.file.path?.let {
                            try {
                                val uri = Uri.parse(it)
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(uri, "video/*")
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
            }) )
            holder.selectIcon.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener  {
                run {
                    // The size changes by the file's length in bytes, so selecting a third item of
                    // 3 when 2 are already selected gives selectedCount 3, equal to the data size,
                    // and isSelectAll becomes true.
                    preBean.isSelected = !(preBean.isSelected)
                    if (preBean.isSelected) {
                        dateBean.selectedSize += preBean.file.length()
                        dateBean.selectedCount++
                        if (dateBean.selectedCount == dateBean.data!!.size) {
                            dateBean.isSelectAll = true
                        }
                        listener?.onSelectionChanged(dateBean.selectedSize, dateBean.refreshType)
                    } else {
                        dateBean.selectedSize -= preBean.file.length()
                        dateBean.selectedCount--
                        dateBean.isSelectAll = false
                        listener?.onSelectionChanged(dateBean.selectedSize, dateBean.refreshType)
                    }
                }
                notifyDataSetChanged()
            }))
            holder.thumbnailView.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                // Only mode 0 opens the in-app image preview, and the other modes ignore thumbnail
                // taps.
                if (mode == 0) {
                    val intent = Intent(context, ImagePreviewActivity::class.java)
                    intent.putExtra("Show_Image_Index", childPosition)
                    intent.putExtra("Select_Size", items!![groupPosition].selectedSize)
                    intent.putExtra("Refresh_Data_Type", items!![groupPosition].refreshType)
                    // The whole section list is stored before the activity starts, so the preview
                    // can page through it, and Show_Image_Index marks the tapped item; the result
                    // comes back with request code 1111.
                    DeleteMediaPreviewActivity.saveSharedData(items!![groupPosition].data!!)
                    (context as Activity).startActivityForResult(intent, 1111)
                }
            }) )
        }
    }

    /**
     * Receives the section's running selectedSize, not a total across sections, along with its
     * refreshType.
     */
    interface SelectionListener {
        fun onSelectionChanged(selectedSize: Long, refreshType: Int)
    }
}
