/*
 * Shows a loading dialog with a text label. It cannot be dismissed by back press or outside touch,
 * has a transparent background and no dimming behind it.
 */
package com.jalrivio.easy.clean.cache.dialog

import android.content.Context
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R

class LoadingDialog(context: Context) : BaseDialog(context) {
    /**
     * Looked up on first use, which comes after init has set the layout that contains this view.
     */
    private val mTextView: TextView by lazy {
        findViewById<TextView>(R.id.dialog_loading_text)
    }

    init {
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawableResource(R.color.colorTransparent)
        val attributes = window?.attributes
        attributes?.dimAmount = 0f
        window?.attributes = attributes
    }

    fun setMessage(text: String): LoadingDialog {
        mTextView?.text = text
        // Returning the dialog lets callers chain setMessage with show.
        return this
    }

}
