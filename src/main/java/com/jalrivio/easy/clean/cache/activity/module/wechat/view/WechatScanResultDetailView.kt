/*
 * Shows the results of a WeChat cache scan in two sections: a quick section with a select-all
 * header, four rows, a size label and a clean button, and a deep container with image, video, file
 * and voice rows. setData regroups the incoming models by type, hands each one to its row and
 * totals the quick rows' sizes and counts. Every row reports clicks and selection changes through
 * one shared item callback, which updates the counters and header icon and then notifies the
 * host's ScanResultCallback. The host is expected to call setCallback and setData before it reads
 * getItemNum, getVisibleView, getSelectSize or isTypeSelected.
 */
package com.jalrivio.easy.clean.cache.activity.module.wechat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.jalrivio.easy.clean.cache.model.WechatCacheModel
import com.tendcloud.dot.DotOnclickListener

/**
 * Compound view whose child views all come from one inflated layout; the counters below describe
 * only the four quick rows, never the deep rows.
 */
class WechatScanResultDetailView : LinearLayout {

    // container
    private lateinit var easyContainer: LinearLayout
    private lateinit var easyHead: RelativeLayout
    private lateinit var easySelect: ImageView
    private lateinit var easySize: TextView
    private lateinit var easyExpand: ImageView

    // view
    private lateinit var itemCache: ItemScanResultDetailView<WechatCacheModel>
    private lateinit var itemFavor: ItemScanResultDetailView<WechatCacheModel>
    private lateinit var itemPicker: ItemScanResultDetailView<WechatCacheModel>
    private lateinit var itemAccounts: ItemScanResultDetailView<WechatCacheModel>

    private lateinit var btnClean: Button
    private lateinit var cleanLayout: RelativeLayout

    //deep scan view
    private lateinit var deepContainer: LinearLayout
    private lateinit var deepHead: RelativeLayout
    private lateinit var itemImage: ItemScanResultDetailView<WechatCacheModel>
    private lateinit var itemVideo: ItemScanResultDetailView<WechatCacheModel>
    private lateinit var itemFile: ItemScanResultDetailView<WechatCacheModel>
    private lateinit var itemVoice: ItemScanResultDetailView<WechatCacheModel>

    /**
     * Null until setData runs; afterwards it holds either the caller's own list or a rebuilt list
     * in which the first type 0 entry has been replaced by summary models.
     */
    private var models: MutableList<WechatCacheModel>? = null

    // 回调
    private var callback: ScanResultCallback? = null
    /**
     * One instance is shared by every row; it is built in initItemCallback, before setData
     * attaches it to any row.
     */
    private lateinit var itemCallback: ItemScanResultDetailView.Callback<WechatCacheModel>

    // 总大小
    private var totalSize: Long = 0

    // 已经选中的条目数量
    private var selectedCount: Int = 0

    // 支持的条目数量
    private var itemCount: Int = 0

    // 是否全选
    private var allSelected: Boolean = true

    // 头是否展开
    private var headExpanded = true

    // 选择总大小
    private var selectSize: Long = 0

    // 可见子items
    private val visibleViews = ArrayList<View>()

    /**
     * Every constructor goes through initViews, so all lateinit views are bound before any other
     * method can run.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the lookups below search this view's own tree.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_wechat_scan_result_detail, this)

        easyContainer = view.findViewById(R.id.scan_result_easy_container)
        easyHead = view.findViewById(R.id.scan_result_easy_head)
        easySelect = view.findViewById(R.id.scan_result_easy_select)
        easySize = view.findViewById(R.id.scan_result_easy_size)
        easyExpand = view.findViewById(R.id.scan_result_easy_expand)

        itemCache = view.findViewById(R.id.scan_result_item_cache)
        itemFavor = view.findViewById(R.id.scan_result_item_favor)
        itemPicker = view.findViewById(R.id.scan_result_item_picker)
        itemAccounts = view.findViewById(R.id.scan_result_item_accounts)

        btnClean = view.findViewById(R.id.scan_result_item_clean)
        cleanLayout = view.findViewById(R.id.scan_result_item_clean_layout)

        //deep
        deepContainer = view.findViewById(R.id.scan_result_deep_container)
        deepHead = view.findViewById(R.id.scan_result_deep_head)
        itemImage = view.findViewById(R.id.scan_result_item_image)
        itemVideo = view.findViewById(R.id.scan_result_item_video)
        itemFile = view.findViewById(R.id.scan_result_item_file)
        itemVoice = view.findViewById(R.id.scan_result_item_voice)


        // Order matters: the click listeners touch the bound views, and setData needs itemCallback
        // already assigned.
        initItemCallback()
        initClickListeners()
    }

    //items 回调
    private fun initItemCallback() {
        itemCallback = object : ItemScanResultDetailView.Callback<WechatCacheModel> {

            //某一条 item 点击事件
            override fun onItemClick(data: WechatCacheModel) {
                callback?.let {
                    it.onItemClick(data)
                }
            }

            //某一条 item 被选择
            override fun onItemSelectChanged(data: WechatCacheModel, selected: Boolean) {
                // Keeps a running tally. For example, with two selected rows of 10 MB and 30 MB,
                // deselecting the 30 MB row leaves selectedCount 1 and selectSize 10 MB.
                if (selected) {
                    selectedCount++
                    selectSize += data.size
                } else {
                    selectedCount--
                    selectSize -= data.size
                }
                // The header icon has three states: all non-empty rows selected, some selected, or
                // none selected.
                if (selectedCount == itemCount) {
                    allSelected = true
                    easySelect.setImageResource(R.drawable.item_delete_preview_select_all)
                } else if (selectedCount != 0) {
                    easySelect.setImageResource(R.drawable.item_delete_preview_select_some)
                    allSelected = false
                } else {
                    easySelect.setImageResource(R.drawable.item_delete_preview_select_none)
                    allSelected = false
                }
                // The host hears of the change first, and then the button label is rebuilt from
                // the new selectSize.
                callback?.onSelectChanged()
                refreshCleanButton()
            }

        }
    }

    private fun initClickListeners() {
        //头部全选
        easySelect.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pushes the toggled state onto the four quick rows only; the deep rows keep their
                // own selection. The counters are then set directly to the full or empty totals
                // instead of being summed row by row.
                allSelected = !allSelected
                itemCache.setIsSelect(allSelected)
                itemFavor.setIsSelect(allSelected)
                itemAccounts.setIsSelect(allSelected)
                itemPicker.setIsSelect(allSelected)
                if (allSelected) {
                    easySelect.setImageResource(R.drawable.item_delete_preview_select_all)
                    selectedCount = itemCount
                    selectSize = totalSize
                } else {
                    easySelect.setImageResource(R.drawable.item_delete_preview_select_none)
                    selectedCount = 0
                    selectSize = 0
                }
                callback?.onSelectChanged()
                refreshCleanButton()
            }
        }))
        //展开按钮
        easyHead.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Only the row visibilities and the arrow icon change here. visibleViews is not
                // rebuilt, so getItemNum still reflects the state at the last setData.
                headExpanded = !headExpanded
                if (headExpanded) {
                    easyExpand.setImageResource(R.drawable.delete_media_time_expand)
                    itemCache.visibility = VISIBLE
                    itemFavor.visibility = VISIBLE
                    itemAccounts.visibility = VISIBLE
                    itemPicker.visibility = VISIBLE
                } else {
                    easyExpand.setImageResource(R.drawable.delete_media_time_collapse)
                    itemCache.visibility = GONE
                    itemFavor.visibility = GONE
                    itemAccounts.visibility = GONE
                    itemPicker.visibility = GONE
                }
            }
        }))
        //立即清理按钮
        btnClean.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleaning is left entirely to the host; without a callback the tap does nothing.
                callback?.onClean()
            }
        }))
    }

    fun setData(list: MutableList<WechatCacheModel>) {
        // Clears the state left by any earlier call, because updateVisibleViews only appends and
        // the totals are summed from zero.
        visibleViews.clear()
        itemCount = 0
        totalSize = 0
        // The first type 0 entry is treated as a container. Its children of type 8 and type 7 each
        // become one summary model, and its type 0 children become a new cache model. Every other
        // top-level entry is kept. For example, [type 0 {type 8 of 2 MB, type 0 a, type 0 b}, type
        // 4] becomes [type 4, type 8 of 2 MB, cache model holding a and b].
        if (list.any { it.type == 0 }) {//对缓存文件进行分类
            val cachetype = list.first { it.type == 0 }//缓存文件类型
            models = list.filter { it.type != 0 }.toMutableList()
            cachetype.data?.let {
                if (it.any { it.type == 8 }) { //公众号
                    // Only the size of the first matching child is carried into the summary model.
                    val cacheWecharAccounts = it.filter { it.type == 8 }[0]
                    models?.add(WechatCacheModel("公众号垃圾", null, cacheWecharAccounts.size, 8, true))
                }
                if (it.any { it.type == 7 }) {//小程序
                    val cacheMini = it.filter { it.type == 7 }[0]
                    models?.add(WechatCacheModel("小程序垃圾", null, cacheMini.size, 7, true))
                }
                if (it.any { it.type == 0 }) {//微信缓存文件
                    models?.add(WechatCacheModel("缓存文件", it.filter { it.type == 0 }.toMutableList(), true))
                }
            }
        } else {
            // Keeps the caller's list by reference, so later changes the caller makes to it are
            // seen by isTypeSelected.
            models = list
        }
        // Records the highest-ranked quick row that is present, in the order cache 1, favor 2,
        // picker 3, accounts 4. For example, models of types 0 and 7 leave gapIndex at 3, so the
        // picker row's gap is hidden below.
        var gapIndex = 0 //用于隐藏缓存等大类的间隔条
        models?.let {
            it.forEach { model ->
                when (model.type) {
                    0 -> {
                        itemCache.setData(model)
                        itemCache.setCallBack(itemCallback)
                        totalSize += model.size
                        // A row with zero size adds nothing to itemCount, so select-all compares
                        // selectedCount only against non-empty rows.
                        if (model.size != 0L) {
                            itemCount++
                        }
                        if (1 > gapIndex) {
                            gapIndex = 1
                        }
                    }
                    1 -> {
                        itemFavor.setData(model)
                        itemFavor.setCallBack(itemCallback)
                        totalSize += model.size
                        if (model.size != 0L) {
                            itemCount++
                        }
                        if (2 > gapIndex) {
                            gapIndex = 2
                        }
                    }
                    7 -> {
                        itemPicker.setData(model)
                        itemPicker.setCallBack(itemCallback)
                        totalSize += model.size
                        if (model.size != 0L) {
                            itemCount++
                        }
                        if (3 > gapIndex) {
                            gapIndex = 3
                        }
                    }
                    8 -> {
                        itemAccounts.setData(model)
                        itemAccounts.setCallBack(itemCallback)
                        totalSize += model.size
                        if (model.size != 0L) {
                            itemCount++
                        }
                        if (4 > gapIndex) {
                            gapIndex = 4
                        }
                    }
                    // Deep rows only reveal deepContainer; their sizes are kept out of totalSize,
                    // itemCount and the clean button.
                    4 -> {
                        itemImage.setData(model)
                        itemImage.setCallBack(itemCallback)
                        deepContainer.visibility = VISIBLE
                    }
                    5 -> {
                        itemVideo.setData(model)
                        itemVideo.setCallBack(itemCallback)
                        deepContainer.visibility = VISIBLE
                    }
                    3 -> {
                        itemVoice.setData(model)
                        itemVoice.setCallBack(itemCallback)
                        deepContainer.visibility = VISIBLE
                    }
                    6 -> {
                        itemFile.setData(model)
                        itemFile.setCallBack(itemCallback)
                        deepContainer.visibility = VISIBLE
                    }
                }
            }
        }
        // When nothing in the shallow rows has size, the whole section is hidden, selectSize is
        // cleared and the clean button is left as it was.
        if (totalSize == 0L) {
            easyContainer.visibility = GONE
            selectSize = 0
        } else {
            easyContainer.visibility = VISIBLE
            val sizeResult = SizeFormatter.toSizeResult(totalSize)
            easySize.text = sizeResult.number + sizeResult.unit
            // Everything in the quick section starts out selected, which matches selectedCount
            // being set to itemCount below.
            selectSize = totalSize
            refreshCleanButton()
        }

        //隐藏之后的间隔条
        itemVoice.setGapVisibility(GONE)
        // Hides the separator under the last quick row found, so no gap is drawn below the end of
        // the section.
        when (gapIndex) {
            1 -> itemCache.setGapVisibility(GONE)
            2 -> itemFavor.setGapVisibility(GONE)
            3 -> itemPicker.setGapVisibility(GONE)
            4 -> itemAccounts.setGapVisibility(GONE)
        }

        // After each setData, every non-empty quick row counts as selected, whatever selection
        // existed before.
        selectedCount = itemCount
        allSelected = true
        easySelect.setImageResource(R.drawable.item_delete_preview_select_all)

        // Must run last, because it reads row visibilities and totalSize after they have been set.
        updateVisibleViews()
    }

    private fun updateVisibleViews() {
        // The header and the clean layout are listed only when the quick rows have some size; each
        // row is listed according to its current visibility.
        if (totalSize != 0L) {
            visibleViews.add(easyHead)
        }
        if (itemCache.visibility == VISIBLE) {
            visibleViews.add(itemCache)
        }
        if (itemFavor.visibility == VISIBLE) {
            visibleViews.add(itemFavor)
        }
        if (itemPicker.visibility == VISIBLE) {
            visibleViews.add(itemPicker)
        }
        if (itemAccounts.visibility == VISIBLE) {
            visibleViews.add(itemAccounts)
        }
        if (totalSize != 0L) {
            visibleViews.add(cleanLayout)
        }
    }

    fun setCallback(callback: ScanResultCallback) {
        this.callback = callback
    }

    fun getItemNum(): Int {
        // Size of the list built at the last setData, not a live count.
        return visibleViews.size
    }

    fun getVisibleView(i: Int): View {
        // Throws IndexOutOfBoundsException unless i is in 0 until getItemNum().
        return visibleViews[i]
    }

    fun isTypeSelected(type: Int): Boolean {
        // Reads the selected flag on the models, not the row views; it returns false before the
        // first setData or when no model has that type.
        return models?.any { it.type == type && it.selected } == true
    }

    fun getSelectSize(): Long {
        return selectSize
    }

    /**
     * The host places this container itself; setData only makes it visible once at least one deep
     * type appears.
     */
    fun getDeepView(): LinearLayout {
        return deepContainer
    }

    fun refreshCleanButton() {
        val sizeResult = SizeFormatter.toSizeResult(selectSize)
        // Compares the formatted number with "0". A zero selection shows the default string
        // resource; any other amount shows a fixed prefix followed by the formatted number and
        // unit in parentheses.
        if ("0" == sizeResult.number) {
            btnClean.setText(R.string.main_item_action_clean)
        } else {
            btnClean.text = String.format("%s%s%s%s", "立即清理 (", sizeResult.number, sizeResult.unit, ")")
        }
    }


    /**
     * Implemented by the host. Item clicks and selection changes from both sections reach it
     * through itemCallback.
     */
    interface ScanResultCallback {
        fun onItemClick(data: WechatCacheModel)

        fun onSelectChanged()

        fun onClean()
    }

}
