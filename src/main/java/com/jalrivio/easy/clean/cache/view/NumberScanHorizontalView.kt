/*
 * Horizontal variant of NumberScanView that only supplies a different layout resource; everything
 * else is inherited from NumberScanView.
 */
package com.jalrivio.easy.clean.cache.view

import android.content.Context
import android.util.AttributeSet
import com.jalrivio.easy.clean.cache.R

class NumberScanHorizontalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NumberScanView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = R.layout.view_number_horizontal_scan
}
