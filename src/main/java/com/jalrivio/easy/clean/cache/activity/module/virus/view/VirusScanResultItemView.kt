/*
 * Builds one result card with an icon, title and subtitle taken from XML attributes, plus a count
 * and a list of rows built from ScanItemBean items. setItems copies the given list, writes its
 * size into the count, hides the whole card when the list is empty, and appends one
 * VirusResultItemView per item to the list container.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean

class VirusScanResultItemView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView(context, attributeSet)
    }

    private lateinit var iconView: ImageView
    private lateinit var numberView: TextView
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var resultList: LinearLayout
    private var viewContext: Context? = null

    private var items = mutableListOf<ScanItemBean>()

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        viewContext = context
        // Set in code after the super constructor has applied the XML attributes, so this rounded
        // white background replaces any background given in XML.
        background = context.resources.getDrawable(R.drawable.bg_white_radius8, null)

        val view = LayoutInflater.from(context).inflate(R.layout.view_virus_scan_result_item, this)
        iconView = view.findViewById(R.id.virus_result_item_icon)
        numberView = view.findViewById(R.id.virus_result_item_number)
        titleView = view.findViewById(R.id.virus_result_item_title)
        subtitleView = view.findViewById(R.id.virus_result_item_subtitle)
        resultList = view.findViewById(R.id.virus_result_item_list)

        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.virus_scan_result_item_view)
            if (array != null) {
                // Index 0 is the icon, 2 the title and 1 the subtitle. A missing attribute gives
                // null and leaves that view blank.
                val icon = array.getDrawable(0)
                val title = array.getString(2)
                val subtitle = array.getString(1)

                iconView.setImageDrawable(icon)
                titleView.text = title
                subtitleView.text = subtitle
                array.recycle()
            }
        }
    }

    /**
     * Returns this so calls can be chained. The input is copied into items, so later changes to
     * the caller's list are not seen here.
     */
    fun setItems(list: List<ScanItemBean>): VirusScanResultItemView {
        items.clear()
        items.addAll(list)

        numberView.text = items.size.toString()
        // An empty list hides the card with GONE, so it takes no space in its parent. With three
        // items, the count reads 3.
        if (items.isEmpty()) {
            visibility = View.GONE
        }
        addItemViews()
        return this
    }

    private fun addItemViews() {
        items.forEach {
            // viewContext is set in initView from every constructor, so the !! holds once the view
            // exists.
            val view = VirusResultItemView(viewContext!!)
            view.setText(it.description)
            resultList.addView(view)
        }
    }
}
