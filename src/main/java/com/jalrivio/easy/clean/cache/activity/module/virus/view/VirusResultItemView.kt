/*
 * Builds a horizontal result row from its own layout, wrap-content in size with a 7 dp bottom
 * margin so stacked rows are spaced apart; setText changes its one label.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils

class VirusResultItemView(context: Context) : LinearLayout(context) {

    private lateinit var textView: TextView
    private lateinit var context: Context

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = DisplayUtils.dp2px(context, 7F)
        // A parent that adds this row with layout params of its own replaces these and drops the
        // margin.
        setLayoutParams(layoutParams)
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        val content = LayoutInflater.from(context).inflate(R.layout.item_virus_scan_result_item_list, this)
        textView = content.findViewById(R.id.item_virus_result_item_list_text)
    }

    fun setText(text:String){
        textView.text = text
    }

}
