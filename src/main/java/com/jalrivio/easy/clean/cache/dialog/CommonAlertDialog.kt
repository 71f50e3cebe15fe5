/*
 * Wires a two-button alert layout whose four text views are looked up once in init and held for
 * the setters. Neither button dismisses the dialog on its own. A click only runs the given
 * ButtonListener's onConfirm, which must close the dialog itself if it should close.
 */
package com.jalrivio.easy.clean.cache.dialog

import android.content.Context
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R

/**
 * A title, a message and two buttons; each button calls its listener, which decides whether the
 * dialog closes.
 */
class CommonAlertDialog(context: Context) : BaseDialog(context) {
    private val titleView: TextView
    private val contentView: TextView
    private val negativeView: TextView
    private val positiveView: TextView

    init {
        setContentView(R.layout.dialog_common_alert)
        titleView = findViewById(R.id.dialog_common_alert_title)
        contentView = findViewById(R.id.dialog_common_alert_content)
        negativeView = findViewById(R.id.dialog_common_alert_negative)
        positiveView = findViewById(R.id.dialog_common_alert_positive)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    /**
     * A second call replaces the earlier handler, since a view keeps only one click listener.
     */
    fun setNegativeButton(text: String, listener: ButtonListener) {
        negativeView.text = text
        negativeView.setOnClickListener { listener.onConfirm() }
    }

    fun setPositiveButton(text: String, listener: ButtonListener) {
        positiveView.text = text
        positiveView.setOnClickListener { listener.onConfirm() }
    }
}
