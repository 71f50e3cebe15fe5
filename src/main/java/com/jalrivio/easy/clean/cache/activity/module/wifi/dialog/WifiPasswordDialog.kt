/*
 * Asks for the password of one Wi-Fi network in a bottom sheet opened at full height. Callers
 * chain bindData to pass the network and setOnConfirm to pass the handler, and both return the
 * dialog. While the field is empty, the confirm view is styled grey and ignores clicks. Once text
 * is entered it turns active, and a click hands the typed password and the bound network to the
 * handler before closing. A separate button switches the field between masked and plain text.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.dialog

import android.content.Context
import android.graphics.Color
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiInfoBean
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.tendcloud.dot.DotOnclickListener

class WifiPasswordDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetStyle) {

    private val appContext = context

    /**
     * Set through setOnConfirm; if it is never set, confirming only closes the dialog.
     */
    private var onConfirm: ((String, WifiInfoBean) -> Unit)? = null
    /**
     * Bound by bindData; if it is still null on confirm, the handler is skipped.
     */
    private var network: WifiInfoBean? = null
    /**
     * Records which display mode the toggle last chose; it starts false, so the first tap takes
     * the plain-text branch.
     */
    private var passwordVisible = false

    private var nameView: TextView? = null
    private var passwordEdit: EditText? = null
    private var showButton: ImageView? = null
    private var passwordLayout: RelativeLayout? = null
    private var cancelButton: TextView? = null
    private var linkView: TextView? = null

    /**
     * As in the other dialog, this block follows the property declarations so their null
     * initializers do not overwrite the views found here.
     */
    init {
        initViews()
    }

    fun setOnConfirm(onClick: (String, WifiInfoBean) -> Unit): WifiPasswordDialog {
        onConfirm = onClick
        return this
    }

    fun bindData(data: WifiInfoBean): WifiPasswordDialog {
        network = data
        nameView?.text = data.name
        return this
    }

    private fun initViews() {
        setContentView(R.layout.dialog_wifi_password)
        findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.colorTransparent)
        // Setting the peek height to the screen height lets the collapsed sheet show up to the
        // full screen instead of a partial strip.
        val params = BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet))
        params.setPeekHeight(DisplayUtils.getScreenHeight(appContext))

        nameView = findViewById(R.id.wifi_password_name)
        passwordEdit = findViewById(R.id.wifi_password_edit)
        showButton = findViewById(R.id.wifi_password_show)
        passwordLayout = findViewById(R.id.wifi_password_edit_layout)
        cancelButton = findViewById(R.id.wifi_password_cancel)
        linkView = findViewById(R.id.wifi_password_link)

        setListeners()
    }

    private fun setListeners() {
        showButton?.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener() {
            // Flips the mode and then swaps both the icon and the transformation to match it.
            passwordVisible = !passwordVisible

            if (passwordVisible) {
                showButton?.setImageResource(R.drawable.icon_password_show_able)
                passwordEdit?.transformationMethod = HideReturnsTransformationMethod.getInstance()

                // Changing the transformation can move the cursor, so it is put back after the
                // last character; 0 is used if the text is unavailable.
                passwordEdit?.setSelection(passwordEdit?.text?.length ?: 0)
            } else {
                showButton?.setImageResource(R.drawable.icon_password_show_unable)
                passwordEdit?.transformationMethod = PasswordTransformationMethod.getInstance()

                passwordEdit?.setSelection(passwordEdit?.text?.length ?: 0)
            }
        }))

        passwordEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only emptiness matters here: any text, even a single space, switches the field
                // and the confirm view to the active style, and clearing the field returns both to
                // grey.
                if (s.isNullOrEmpty()) {
                    passwordLayout?.setBackgroundResource(R.drawable.bg_ededed_radius14)
                    linkView?.setBackgroundResource(R.drawable.bg_ededed_radius25)
                    linkView?.setTextColor(Color.parseColor("#A7A7A7"))
                } else {
                    passwordLayout?.setBackgroundResource(R.drawable.bg_ededed_radius14_line_222222)
                    linkView?.setBackgroundResource(R.drawable.bg_2979ff_radius25)
                    linkView?.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }

        })

        cancelButton?.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener() {
            dismiss()
        }))

        linkView?.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener() {
            // With empty input the click does nothing and the dialog stays open; with text present
            // the dialog closes whether or not a network and a handler are bound.
            if (!passwordEdit?.text.isNullOrEmpty()) {
                // The !! below is reached only after the check above found the text non-empty.
                network?.let { data ->
                    onConfirm?.invoke(passwordEdit!!.text.toString(), data)
                }

                dismiss()
            }
        }))
    }
}
