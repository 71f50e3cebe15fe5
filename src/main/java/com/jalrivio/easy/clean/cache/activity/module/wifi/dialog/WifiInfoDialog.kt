/*
 * Shows details of one Wi-Fi network in a bottom sheet and can offer to forget it. The constructor
 * inflates the layout and looks up every view once. bindData then fills the name, signal, cipher
 * and speed text, setIpVisible shows or hides the IP and speed rows together, and
 * setForgetCallback stores the listener. The forget button is visible only while a callback is
 * set, and both buttons close the dialog.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiInfoBean
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import com.tendcloud.dot.DotOnclickListener

class WifiInfoDialog(context: Context) : BottomSheetDialog(context) {

    private val appContext = context

    private var forgetCallback: ForgetCallback? = null

    private var nameView: TextView? = null

    private var signalLayout: RelativeLayout? = null
    private var signalView: TextView? = null
    private var cipherLayout: RelativeLayout? = null
    private var cipherView: TextView? = null
    private var speedLayout: RelativeLayout? = null
    private var speedView: TextView? = null
    private var ipLayout: RelativeLayout? = null
    private var ipView: TextView? = null

    private var cancelView: TextView? = null
    private var forgetView: TextView? = null

    /**
     * The init block sits below the property declarations because Kotlin runs initializers in
     * order; placed above them, the null initializers would run afterwards and wipe the views that
     * initViews looks up.
     */
    init {
        initViews()
    }

    fun bindData(data: WifiInfoBean) {
        nameView?.text = data.name

        // The signal level is shown as a plain percentage, e.g. 72 becomes "72%".
        signalView?.text = data.signalLevel.toString() + "%"
        // Maps the numeric encryption code to a label; any value outside 1 to 4 gets the fixed
        // fallback text.
        cipherView?.text = when (data.encryptionType) {
            1 -> "WPA/WPA2"
            2 -> "WEP"
            3 -> "OPEN"
            4 -> "EAP"
            else -> "未知"
        }
        // Integer division drops the remainder, so a frequency of 300 shows as "37Mbps".
        speedView?.text = (data.frequency / 8).toString() + "Mbps"

        // The forget action follows whether a forget callback is set.
        forgetView?.visibility = if (forgetCallback != null) View.VISIBLE else View.GONE
    }

    fun setIpVisible(visible: Boolean) {
        if (visible) {
            ipLayout?.visibility = View.VISIBLE
            speedLayout?.visibility = View.VISIBLE

            // The address is read each time the row is shown, not when data is bound.
            ipView?.text = WifiHelper.getInstance(appContext).getIpAddressString()
        } else {
            ipLayout?.visibility = View.GONE
            speedLayout?.visibility = View.GONE
        }
    }

    fun setForgetCallback(callback: ForgetCallback?) {
        forgetCallback = callback
        // Forgetting is offered only where the caller passed a callback for it.
        forgetView?.visibility = if (callback != null) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        setContentView(R.layout.dialog_wifi_info_bottom)
        // Clears the sheet container's background so the layout's own background shows through.
        findViewById<FrameLayout>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.colorTransparent)

        nameView = findViewById(R.id.dialog_wifi_info_name)
        signalLayout = findViewById(R.id.dialog_wifi_info_layout_signal)
        signalView = findViewById(R.id.dialog_wifi_info_signal)
        cipherLayout = findViewById(R.id.dialog_wifi_info_layout_cipher)
        cipherView = findViewById(R.id.dialog_wifi_info_cipher)
        speedLayout = findViewById(R.id.dialog_wifi_info_layout_speed)
        speedView = findViewById(R.id.dialog_wifi_info_speed)
        ipLayout = findViewById(R.id.dialog_wifi_info_layout_ip)
        ipView = findViewById(R.id.dialog_wifi_info_ip)
        cancelView = findViewById(R.id.dialog_wifi_info_cancel)
        forgetView = findViewById(R.id.dialog_wifi_info_forget)

        setListeners()
    }

    private fun setListeners() {
        // Invokes the callback first and then closes the dialog; with no callback set, a click
        // only closes it.
        forgetView?.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener() {
            forgetCallback?.onForget()

            dismiss()
        }))

        cancelView?.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener() {
            dismiss()
        }))
    }

    /**
     * Whether a caller sets an implementation alone decides if the forget button is shown.
     */
    interface ForgetCallback {
        fun onForget()
    }
}
