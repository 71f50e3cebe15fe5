/*
 * Builds one card for a wifi result screen: a header row with icon, title and expand arrow above a
 * container that receives content picked by dataType. Callers set the type with setDataType, then
 * pass data to setData, and bindData routes it to one of four binders. Type 0 adds a
 * WifiResultDetailView and hides the header. Types 1 to 3 add a vertical RecyclerView with an
 * adapter chosen by the element type of the list. Null data, or an empty router list, hides the
 * whole card.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.activity.module.wifi.adapter.LinkedHostAdapter
import com.jalrivio.easy.clean.cache.activity.module.wifi.adapter.NetSafeAdapter
import com.jalrivio.easy.clean.cache.activity.module.wifi.adapter.RouterInfoAdapter
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.net.LinkedHostBean
import com.jalrivio.easy.clean.cache.net.RouterInfoBean
import com.tendcloud.dot.DotOnclickListener

class WifiResultItemView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(null)
    }

    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var expandButton: ImageView
    private lateinit var gapView: View
    private lateinit var detailContainer: LinearLayout


    private fun initView(attributeSet: AttributeSet?) {
        background = resources.getDrawable(R.drawable.bg_ffffff_radius8)
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_wifi_result_item, this)

        iconView = view.findViewById(R.id.wifi_result_item_icon)
        titleView = view.findViewById(R.id.wifi_result_item_title)
        expandButton = view.findViewById(R.id.wifi_result_item_expand)
        detailContainer = view.findViewById(R.id.wifi_result_item_container)
        gapView = view.findViewById(R.id.wifi_result_item_gap)

        if (attributeSet != null) {
            // Index 2 of the styleable array supplies the prefix, index 0 the data type and index
            // 1 the icon drawable.
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.view_wifi_result_item)
            if (array != null) {
                prefix = array.getString(2) ?: ""

                dataType = array.getInt(0, 0)
                val iconImage = array.getDrawable(1)
                iconView.setImageDrawable(iconImage)

                array.recycle()

            }
        }
        // Until setTitle is called, the title shows only the prefix.
        titleView.text = prefix
        bindDetailClick()
        detailContainer.visibility = View.VISIBLE
    }

    private var prefix: String = ""

    // 0: speed detail, 1: IP list, 2: virus scan list, 3: router list
    private var dataType: Int = 0

    fun setDataType(dataType: Int) {
        this.dataType = dataType
    }

    /**
     * Every non-null call appends a new child to detailContainer; nothing here removes views added
     * by an earlier call.
     */
    fun setData(data: Any?) {
        bindData(data)
    }

    fun setTitle(title: String) {
        // The prefix and title are joined with one space, so prefix "Speed" and title "Fast" give
        // "Speed Fast".
        titleView.text = "$prefix $title"
    }

    fun setIcon(icon: Drawable) {
        iconView.setImageDrawable(icon)
    }

    /**
     * Resets the visible title to the bare prefix and drops any title set before.
     */
    fun setPrefix(prefix: String) {
        this.prefix = prefix
        titleView.text = this.prefix
    }

    private fun bindDetailClick() {
        detailContainer.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {

        }))
    }

    /**
     * Non-null data first makes the card visible. A dataType outside 0 to 3 then matches no
     * branch, which leaves the card shown with nothing added. Type 3 is the only branch that
     * checks for an empty list before binding.
     */
    private fun bindData(data: Any?) {
        if (null != data) {
            visibility = View.VISIBLE
            when (dataType) {
                0 -> bindDetailData(data)
                1 -> bindIpInfoList(data)
                2 -> bindVirusList(data)
                3 -> {
                    if (data is List<*> && data.isNotEmpty()) {
                        bindRouterList(data)
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    private fun bindDetailData(data: Any?) {
        val detailView = WifiResultDetailView(context)
        // The cast is not inside a try block, so data that is not an Int throws out of setData.
        detailView.setData(data as Int)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        detailContainer.addView(detailView, layoutParams)

        // With the header hidden, the detail view is all that the card shows.
        iconView.visibility = View.GONE
        titleView.visibility = View.GONE
        expandButton.visibility = View.GONE
        gapView.visibility = View.GONE
    }

    private fun bindIpInfoList(data: Any?) {
        // Only the first element's type is tested, and the cast that follows is unchecked. Any
        // other list, including an empty one, adds nothing and leaves the card visible.
        if (data is MutableList<*> && data.isNotEmpty() && data[0] is LinkedHostBean) {
            try {
                val recyclerView = RecyclerView(context)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                detailContainer.addView(recyclerView, layoutParams)

                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = RecyclerView.VERTICAL
                recyclerView.layoutManager = layoutManager
                val adapter = LinkedHostAdapter(data as MutableList<LinkedHostBean>)
                recyclerView.adapter = adapter
                // With nested scrolling off, the list does not take part in nested scrolling with
                // an enclosing scrolling parent.
                recyclerView.isNestedScrollingEnabled = false

            } catch (e: Exception) {
                Logger.log(e.toString())
            }
        }
    }

    private fun bindVirusList(data: Any?) {
        // Works like bindIpInfoList, but needs ScanItemBean elements and uses NetSafeAdapter.
        if (data is MutableList<*> && data.isNotEmpty() && data[0] is ScanItemBean) {
            try {
                val recyclerView = RecyclerView(context)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                detailContainer.addView(recyclerView, layoutParams)
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = RecyclerView.VERTICAL
                recyclerView.layoutManager = layoutManager

                val adapter = NetSafeAdapter(data as MutableList<ScanItemBean>)
                recyclerView.adapter = adapter
                recyclerView.isNestedScrollingEnabled = false
                detailContainer.invalidate()
            } catch (e: Exception) {
                Logger.log(e.toString())
            }
        }
    }

    private fun bindRouterList(data: Any?) {
        // bindData has already required a non-empty List. This check also needs a MutableList
        // whose first element is a RouterInfoBean, otherwise the card stays visible and empty.
        if (data is MutableList<*> && data.isNotEmpty() && data[0] is RouterInfoBean) {
            try {
                val recyclerView = RecyclerView(context)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                detailContainer.addView(recyclerView, layoutParams)

                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = RecyclerView.VERTICAL
                recyclerView.layoutManager = layoutManager
                val adapter = RouterInfoAdapter(data as MutableList<RouterInfoBean>)
                recyclerView.adapter = adapter
                recyclerView.isNestedScrollingEnabled = false

            } catch (e: Exception) {
                Logger.log(e.toString())
            }
        }
    }

}
