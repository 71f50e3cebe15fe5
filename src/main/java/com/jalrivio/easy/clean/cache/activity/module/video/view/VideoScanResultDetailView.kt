/*
 * Shows video cache scan results as a custom LinearLayout. The easy section holds three items for
 * data types 0, 1 and 2, under a header that can select all of them and expand or collapse them,
 * plus a clean button that shows the selected size; type 3 goes to a local item in a separate deep
 * container. setData fills the items, resets the selection to all selected and builds the list of
 * views that a host reads through getItemNum and getItemView. Selection changes from the header or
 * the items update the shared counters selectedCount and cleanSize, and the button text follows
 * them.
 */
package com.jalrivio.easy.clean.cache.activity.module.video.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteCategory
import com.jalrivio.easy.clean.cache.activity.module.wechat.view.ItemScanResultDetailView
import com.jalrivio.easy.clean.cache.model.VideoCacheModel
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.tendcloud.dot.DotOnclickListener

class VideoScanResultDetailView : LinearLayout {

    private var mCallback: Callback? = null

    private lateinit var mEasyContainer: LinearLayout
    private lateinit var mEasyBtnSelect: ImageView
    private lateinit var mEasySize: TextView
    private lateinit var mEasyBtnExpand: ImageView
    private lateinit var mEasyHead: RelativeLayout
    private lateinit var mItemTiktok: ItemScanResultDetailView<VideoCacheModel>
    private lateinit var mItemGifMaker: ItemScanResultDetailView<VideoCacheModel>
    private lateinit var mItemWS: ItemScanResultDetailView<VideoCacheModel>
    private lateinit var mBtnClean: Button
    private lateinit var mDeepHead: RelativeLayout
    private lateinit var mBtnCleanLayout: RelativeLayout
    private lateinit var mDeepContainer: LinearLayout
    private lateinit var mItemLocal: ItemScanResultDetailView<VideoCacheModel>

    private var totalSize: Long = 0
    private var itemCount = 0
    /**
     * Has no initializer, so every secondary constructor must assign it; all three set it to 0.
     */
    private var selectedCount: Int
    private var cleanSize: Long = 0
    /**
     * Starts true in every constructor, so the first tap on the select button clears the selection
     * rather than selecting everything.
     */
    private var allSelected: Boolean = false
    private var expanded: Boolean = false

    private var dataList: List<VideoCacheModel>? = null

    //从View显示上考虑需要的View
    private val viewList = ArrayList<View>()

    /**
     * 子条目的回调
     */
    private lateinit var itemCallback: ItemScanResultDetailView.Callback<VideoCacheModel>

    constructor(context: Context) : super(context) {
        allSelected = true
        selectedCount = 0
        expanded = true

        // Must run before any listener fires or setData is called, because it assigns every
        // lateinit view field.
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        allSelected = true
        selectedCount = 0
        expanded = true

        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        allSelected = true
        expanded = true
        selectedCount = 0

        initView(context)
    }

    private fun initView(context: Context) {
        background = ColorDrawable(resources.getColor(R.color.color_f6f7f8))
        val view = LayoutInflater.from(context).inflate(R.layout.view_video_scan_result_detail, this)
        mEasyContainer = view.findViewById(R.id.scan_video_result_easy_container)
        mEasyBtnSelect = view.findViewById(R.id.scan_video_result_easy_select)
        mEasySize = view.findViewById(R.id.scan_video_result_easy_size)
        mEasyBtnExpand = view.findViewById(R.id.scan_video_result_easy_expand)
        mEasyHead = view.findViewById(R.id.scan_video_result_easy_head)
        mItemTiktok = view.findViewById(R.id.scan_video_result_item_tiktok)
        mItemGifMaker = view.findViewById(R.id.scan_video_result_item_gifmaker)
        mItemWS = view.findViewById(R.id.scan_video_result_item_ws)
        mBtnClean = view.findViewById(R.id.scan_video_result_item_clean)
        mDeepHead = view.findViewById(R.id.scan_video_result_deep_head)
        mBtnCleanLayout = view.findViewById(R.id.scan_video_result_item_clean_layout)
        mDeepContainer = view.findViewById(R.id.scan_video_result_deep_container)
        mItemLocal = view.findViewById(R.id.scan_video_result_item_local)

        // The item callback is built here but is only attached to the items later, by setData.
        initCallback()
        setListeners()
    }

    private fun setListeners() {
        //全选按钮
        mEasyBtnSelect.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Toggling selects or clears all three easy items together. Selecting copies totalSize
            // and itemCount into cleanSize and selectedCount, so the counters match the full set
            // without adding items one by one.
            allSelected = !allSelected
            mItemTiktok.setIsSelect(allSelected)
            mItemGifMaker.setIsSelect(allSelected)
            mItemWS.setIsSelect(allSelected)
            if (allSelected) {
                mEasyBtnSelect.setImageResource(R.drawable.item_delete_preview_select_all)
                cleanSize = totalSize
                selectedCount = itemCount
            } else {
                mEasyBtnSelect.setImageResource(R.drawable.item_delete_preview_select_none)
                cleanSize = 0
                selectedCount = 0
            }
            if (mCallback != null) {
                mCallback!!.onSelectionChanged()
            }
            updateCleanButton()
        }))

        // This only shows or hides the three easy items and swaps the arrow icon. viewList is not
        // rebuilt here, because it is only filled by setData.
        mEasyHead.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            expanded = !expanded
            if (expanded) {
                mEasyBtnExpand.setImageResource(R.drawable.delete_media_time_expand)
                mItemTiktok.setVisibility(View.VISIBLE)
                mItemGifMaker.setVisibility(View.VISIBLE)
                mItemWS.setVisibility(View.VISIBLE)
            } else {
                mEasyBtnExpand.setImageResource(R.drawable.delete_media_time_collapse)
                mItemTiktok.setVisibility(View.GONE)
                mItemGifMaker.setVisibility(View.GONE)
                mItemWS.setVisibility(View.GONE)
            }
        }))

        mBtnClean.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (mCallback != null) {
                mCallback!!.onCleanClick()
            }
        }))
    }

    private fun initCallback() {
        itemCallback = object : ItemScanResultDetailView.Callback<VideoCacheModel> {
            // Keeps the counters in step one item at a time. For example, with itemCount 3 and all
            // three selected, deselecting one gives selectedCount 2, which shows the
            // partial-selection icon and sets allSelected to false.
            override fun onItemSelectChanged(data: VideoCacheModel, isSelected: Boolean) {
                if (isSelected) {
                    selectedCount++
                    cleanSize += data.size
                } else {
                    selectedCount--
                    cleanSize -= data.size
                }

                // This equality check only works while selectedCount uses the same scale as
                // itemCount, which setData sets from items whose size is not zero.
                if (selectedCount == itemCount) {
                    allSelected = true
                    mEasyBtnSelect.setImageResource(R.drawable.item_delete_preview_select_all)
                } else if (selectedCount != 0) {
                    mEasyBtnSelect.setImageResource(R.drawable.item_delete_preview_select_some)
                    allSelected = false
                } else {
                    mEasyBtnSelect.setImageResource(R.drawable.item_delete_preview_select_none)
                    allSelected = false
                }

                if (mCallback != null) {
                    mCallback!!.onSelectionChanged()
                }
                updateCleanButton()
            }

            // Forwards the click to the host; nothing happens if no callback is set.
            override fun onItemClick(data: VideoCacheModel) {
                mCallback?.onItemClick(data)
            }
        }
    }

    fun setData(list: List<VideoCacheModel>) {
        dataList = list
        // The list is cleared because updateViewList only appends; without this, calling setData
        // twice would list the same views twice.
        viewList.clear()
        totalSize = 0
        itemCount = 0
        // 按显示顺序记录最后一个条目（1: Tiktok, 2: GifMaker, 3: WS），用于隐藏其分隔线
        var lastVisibleViewType = 0
        for (i in list.indices) {
            val data = list[i]
            // Type 0 goes to the Tiktok item, 1 to WS, 2 to GifMaker and 3 to the local item. Only
            // types 0 to 2 add to totalSize and itemCount, and any other type is ignored.
            val viewType = data.type
            when (viewType) {
                0 -> {
                    mItemTiktok.setData(data)
                    mItemTiktok.setCallBack(itemCallback)
                    totalSize += data.size
                    // Items of size zero still get their data but are not counted, so itemCount
                    // can be lower than the number of easy items filled.
                    if (data.size != 0L) {
                        itemCount++
                    }
                    // The rank is the display position, not the type. For example, a list with
                    // types 0 and 2 ends with rank 2, so only GifMaker's gap is hidden. A list
                    // with types 0 and 1 ends with rank 3, so WS's gap is hidden.
                    if (1 > lastVisibleViewType) {
                        lastVisibleViewType = 1
                    }
                }
                1 -> {
                    mItemWS.setData(data)
                    mItemWS.setCallBack(itemCallback)
                    totalSize += data.size
                    if (data.size != 0L) {
                        itemCount++
                    }
                    if (3 > lastVisibleViewType) {
                        lastVisibleViewType = 3
                    }
                }
                2 -> {
                    mItemGifMaker.setData(data)
                    mItemGifMaker.setCallBack(itemCallback)
                    totalSize += data.size
                    if (data.size != 0L) {
                        itemCount++
                    }
                    if (2 > lastVisibleViewType) {
                        lastVisibleViewType = 2
                    }
                }
                3 -> {
                    mItemLocal.setData(data)
                    mItemLocal.setCallBack(itemCallback)
                }
                else -> {
                }
            }
        }

        // With nothing to clean the whole easy section is hidden, and cleanSize and the button
        // text are reset to zero.
        if (totalSize == 0L) {
            mEasyContainer.setVisibility(View.GONE)
            cleanSize = 0
            updateCleanButton()
        } else {
            mEasyContainer.setVisibility(View.VISIBLE)
            val result = SizeFormatter.toSizeResult(totalSize)
            mEasySize.setText(result.number + result.unit)
            cleanSize = totalSize
            updateCleanButton()
        }
        // The local item's gap is always hidden, whatever data arrived.
        mItemLocal.setGapVisibility(View.GONE)
        when (lastVisibleViewType) {
            1 -> mItemTiktok.setGapVisibility(View.GONE)
            2 -> mItemGifMaker.setGapVisibility(View.GONE)
            3 -> mItemWS.setGapVisibility(View.GONE)
        }
        // Each load starts with everything selected, matching the earlier cleanSize = totalSize
        // and the select-all icon. This holds even when the previous state was a partial
        // selection.
        selectedCount = itemCount
        allSelected = true
        mEasyBtnSelect.setImageResource(R.drawable.item_delete_preview_select_all)
        mItemTiktok.setIsSelect(true)
        mItemGifMaker.setIsSelect(true)
        mItemWS.setIsSelect(true)
        // Must come after the visibility changes above, because it records which views are visible
        // at this moment.
        updateViewList()
    }

    private fun updateViewList() {
        // The header and the clean button are listed only when there is something to clean. The
        // items are listed by their current visibility, so a collapsed section adds none of them.
        if (totalSize != 0L) {
            viewList.add(mEasyHead)
        }
        if (mItemTiktok.getVisibility() == View.VISIBLE) {
            viewList.add(mItemTiktok)
        }
        if (mItemGifMaker.getVisibility() == View.VISIBLE) {
            viewList.add(mItemGifMaker)
        }
        if (mItemWS.getVisibility() == View.VISIBLE) {
            viewList.add(mItemWS)
        }
        if (totalSize != 0L) {
            viewList.add(mBtnCleanLayout)
        }
    }

    /**
     * 设置回调
     * @param callback
     */
    fun setCallback(callback: Callback) {
        this.mCallback = callback
    }

    /**
     * Stays 0 until setData has run at least once.
     */
    fun getItemNum(): Int {
        return viewList.size
    }

    fun getItemView(pos: Int): View {
        // Throws IndexOutOfBoundsException for any pos outside 0 until getItemNum().
        return viewList[pos]
    }

    fun getSelectSize(): Long {
        return cleanSize
    }

    fun getDeepView(): LinearLayout {
        return mDeepContainer
    }

    /**
     * Public, so a host can refresh the text after changing state itself. When the formatted
     * number is "0", the button shows the plain clean label. Otherwise it shows the size, so a
     * result with number 12 and unit MB becomes "立即清理 (12MB)".
     */
    fun updateCleanButton() {
        val sizeResult = SizeFormatter.toSizeResult(cleanSize)
        if ("0" == sizeResult.number) {
            mBtnClean.setText(R.string.main_item_action_clean)
        } else {
            val sizeString = String.format("%s%s%s%s", "立即清理 (", sizeResult.number, sizeResult.unit, ")")
            mBtnClean.setText(sizeString)
        }
    }

    /**
     * onSelectionChanged fires after a select-all toggle or any item selection change, and always
     * before the button text is refreshed. onCleanClick fires when the clean button is tapped, and
     * onItemClick passes on the data of a clicked item.
     */
    interface Callback {
        fun onSelectionChanged()
        fun onCleanClick()
        fun onItemClick(data: VideoCacheModel?)
    }
}
