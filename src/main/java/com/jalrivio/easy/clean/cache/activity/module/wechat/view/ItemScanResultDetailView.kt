/*
 * A list row view that shows one DeleteCategory's icon, name and formatted size, with a trailing
 * indicator that works in one of two modes. In entry mode, which is set only from the XML
 * attributes, the row shows an entry icon and reports clicks through Callback.onItemClick.
 * Otherwise a click toggles the selection, writes it to data.selected and reports
 * onItemSelectChanged. Clicks do nothing until setData is called, and setData also reapplies
 * visibility, which hides empty rows outside entry mode.
 */
package com.jalrivio.easy.clean.cache.activity.module.wechat.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.bean.DeleteCategory
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.tendcloud.dot.DotOnclickListener

class ItemScanResultDetailView<T : DeleteCategory<*>> : ConstraintLayout {
    private lateinit var iconView: ImageView
    private lateinit var nameView: TextView
    private lateinit var sizeView: TextView
    private lateinit var actionView: ImageView
    private lateinit var gapView: View
    private var selected: Boolean = false
    private var data: T? = null
    /**
     * This is written only in initView from the layout attributes, so a row built in code without
     * attrs is always in select mode.
     */
    private var entryMode = false
    private var callback: Callback<T>? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val parent = LayoutInflater.from(context)
            .inflate(R.layout.item_wechat_scan_result_detail, this)
        iconView = parent.findViewById(R.id.item_scan_result_icon)
        nameView = parent.findViewById(R.id.item_scan_result_name)
        sizeView = parent.findViewById(R.id.item_scan_result_size)
        actionView = parent.findViewById(R.id.item_scan_result_select)
        gapView = parent.findViewById(R.id.item_scan_result_gap)

        // Styled attributes are read by index: 0 is the icon, 1 is entry mode and 2 is the name;
        // the TypedArray is recycled after the reads.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.item_scan_result_view)
            if (ta != null) {
                val name = ta.getString(2)
                val icon = ta.getDrawable(0)
                entryMode = ta.getBoolean(1, false)
                iconView.setImageDrawable(icon)
                nameView.text = name
                ta.recycle()
            }
        }
        // This runs after the attributes are read so the entry icon replaces the default
        // indicator, and setSelect never overwrites it in entry mode.
        if (entryMode) {
            actionView.setImageResource(R.drawable.wechat_clean_item_entry)
        }

        bindClick()
    }

    private fun bindClick() {
        this.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // A click before setData is ignored, so no callback receives a null item.
                if (data != null) {
                    if (entryMode) {
                        callback?.onItemClick(data!!)
                    } else {
                        // The view's flag is toggled first and then copied into the data, so the
                        // callback sees the indicator, the flag and data.selected in agreement.
                        setSelect(!selected)
                        data!!.selected = selected
                        callback?.onItemSelectChanged(data!!, selected)
                    }
                }
            }
        }))
    }

    private fun setSelect(select: Boolean) {
        if (!entryMode) {
            if (select) {
                actionView.setImageResource(R.drawable.item_delete_preview_select_all)
            } else {
                actionView.setImageResource(R.drawable.item_delete_preview_select_none)
            }
        }
        this.selected = select
    }


    /**
     * A request to show the row becomes GONE when the data has size 0, or there is no data yet,
     * outside entry mode. For example, size 0 in select mode gives GONE, and size 0 in entry mode
     * stays VISIBLE. INVISIBLE and GONE requests pass through unchanged.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            if ((data?.size ?: 0L) == 0L && !entryMode) {
                super.setVisibility(View.GONE)
            } else {
                super.setVisibility(View.VISIBLE)
            }
        } else {
            super.setVisibility(visibility)
        }
    }

    fun setData(data: T) {
        this.data = data
        var sizeResult = SizeFormatter.toSizeResult(data.size)
        // Zero is written as a fixed "0MB" instead of the formatter's number and unit.
        if (data.size == 0L) {
            sizeView.text = "0MB"
        } else {
            sizeView.text = "${sizeResult.number}${sizeResult.unit}"
        }

        setSelect(data.selected)
        // Reapplying visibility hides a row whose new data is empty and shows again a hidden row
        // that now has a size.
        setVisibility(View.VISIBLE)
    }

    fun setName(name: String) {
        nameView.text = name
    }

    /**
     * Changes the indicator, the view's flag and data.selected.
     */
    fun setIsSelect(select: Boolean) {
        setSelect(select)
        // Before setData only the indicator and the flag change; no callback fires here in either
        // case.
        data?.selected = select
    }

    fun setCallBack(callBack: Callback<T>?) {
        this.callback = callBack
    }

    fun setGapVisibility(visibility: Int) {
        gapView.visibility = visibility
    }

    /**
     * T is contravariant, so a callback written for a supertype of the row's category can be
     * passed.
     */
    interface Callback<in T> {
        fun onItemClick(itemData: T)
        fun onItemSelectChanged(itemData: T, isSelect: Boolean)
    }
}
