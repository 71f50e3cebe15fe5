/*
 * Custom ConstraintLayout that shows the current network link as an icon, a name, a signal
 * percentage and a state label. Each constructor inflates the layout and caches the four child
 * views. The four show methods then rewrite those views for connected wifi, no network,
 * connecting, or mobile data. Callers pass a GradientAnimationView and a HomeControllerView into
 * every call. The view keeps no reference to either one, but sets their progress (0, 50 or 100)
 * and their background so the whole screen matches the state.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.main.view.HomeControllerView
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiInfoBean
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils
import com.jalrivio.easy.clean.cache.view.GradientAnimationView

class WifiCurrentLinkInfoView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) {
        this.context = context
        initViews()
    }

    /**
     * Shadows View.getContext; it is assigned in every constructor before initViews, and
     * showMobileLink reads it to query the network type.
     */
    private val context: Context

    private lateinit var mWifiIcon: ImageView
    private lateinit var mWifiName: TextView
    private lateinit var mWifiSignalLevel: TextView
    private lateinit var mWifiState: TextView


    /**
     * Inflating with this as root attaches the layout's children here, so findViewById on the
     * result searches this view. It must run in every constructor, because the lateinit fields
     * throw if a show method runs first.
     */
    private fun initViews() {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_wifi_current_link_info, this)
        mWifiIcon = view.findViewById(R.id.view_current_link_signal_icon)
        mWifiName = view.findViewById(R.id.view_current_link_wifi_name)
        mWifiSignalLevel = view.findViewById(R.id.view_current_link_signal_level)
        mWifiState = view.findViewById(R.id.view_current_link_state)
    }


    /**
     * 显示连接的wifi网络
     */
    fun showConnectedWifi(
            wifiInfo: WifiInfoBean?,
            mBgView: GradientAnimationView,
            mControllerView: HomeControllerView) {
        mBgView.setProgress(0)
        // A null wifiInfo shows an empty name and falls through to the placeholder branch below.
        val name = wifiInfo?.name ?: ""
        mWifiName.text = name
        mWifiName.setTextColor(Color.parseColor("#FFFFFF"))
        mWifiState.text = "已连接WiFi"
        mWifiState.setTextColor(Color.parseColor("#FFFFFF"))
        mControllerView.setBackground(R.drawable.bg_home_controller)

        // The signal level text color is not set here, so it keeps whatever an earlier show call
        // or the layout gave it.
        mWifiIcon.setBackgroundResource(R.drawable.bg_view_current_link_net)
        if (wifiInfo != null) {
            mWifiSignalLevel.text = "${wifiInfo.signalLevel}%"
            // Buckets of 25: for example, 24 gives the bad icon, 25 gives normal, 50 gives good,
            // and 75 or above gives full.
            if (wifiInfo.signalLevel < 25) {
                mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_bad)
            } else if (wifiInfo.signalLevel < 50) {
                mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_normal)
            } else if (wifiInfo.signalLevel < 75) {
                mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_good)
            } else {
                mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_full)
            }
        }else{
            mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_full)
            mWifiSignalLevel.text = "--%"
        }

    }

    /**
     * 显示无网络连接
     */
    fun showNoNetwork(
            mBgView: GradientAnimationView,
            mControllerView: HomeControllerView) {
        // Progress 100 and non-white state and name colors mark the disconnected look; the other
        // states use progress 0 or 50 with white text.
        mBgView.setProgress(100)
        mWifiIcon.setBackgroundResource(R.drawable.bg_view_current_link_none_net)
        mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_none)
        mWifiState.text = "无网络连接"
        mWifiName.text = ""
        mWifiSignalLevel.text = "--%"
        mWifiSignalLevel.setTextColor(Color.parseColor("#FFFFFF"))

        mWifiState.setTextColor(Color.parseColor("#222222"))
        mWifiName.setTextColor(Color.parseColor("#5F5D5D"))

        mControllerView.setBackground(R.drawable.bg_home_controller_miss)
    }

    /**
     * 显示正在连接
     */
    fun showConnecting(
            mBgView: GradientAnimationView,
            mControllerView: HomeControllerView) {
        // Looks like connected wifi with no info: empty name, full icon and "--%", but with the
        // connecting label.
        mBgView.setProgress(0)
        mWifiIcon.setBackgroundResource(R.drawable.bg_view_current_link_net)
        mWifiIcon.setImageResource(R.drawable.icon_current_linkwifi_full)
        mWifiState.text = "正在连接"
        mWifiName.text = ""
        mWifiSignalLevel.text = "--%"

        mWifiName.setTextColor(Color.parseColor("#FFFFFF"))
        mWifiState.setTextColor(Color.parseColor("#FFFFFF"))
        mWifiSignalLevel.setTextColor(Color.parseColor("#FFFFFF"))

        mControllerView.setBackground(R.drawable.bg_home_controller)
    }


    /**
     * 显示移动网络
     */
    fun showMobileLink(
            mBgView: GradientAnimationView,
            mControllerView: HomeControllerView) {
        val type = NetworkUtils.getNetworkType(context)
        // Type 0 is handled as no network; returning here stops the mobile styling below from
        // overwriting that view.
        if (type == 0) {
            showNoNetwork(mBgView, mControllerView)
            return
        }
        mBgView.setProgress(50)
        mWifiIcon.setBackgroundResource(R.drawable.bg_view_current_link_mobile)

        // Codes 3 and 4 share the 3G icon; any other code sets only a generic name and leaves the
        // icon from the previous state.
        when (type) {
            3 -> {
                mWifiName.text = "移动网络 2G"
                mWifiIcon.setImageResource(R.drawable.icon_mobile_net_type_3g)
            }
            4 -> {
                mWifiName.text = "移动网络 3G"
                mWifiIcon.setImageResource(R.drawable.icon_mobile_net_type_3g)
            }
            5 -> {
                mWifiName.text = "移动网络 4G"
                mWifiIcon.setImageResource(R.drawable.icon_mobile_net_type_4g)
            }
            6 -> {
                mWifiName.text = "移动网络 5G"
                mWifiIcon.setImageResource(R.drawable.icon_mobile_net_type_5g)
            }
            else -> {
                mWifiName.text="移动网络"
            }
        }
        mWifiState.text = "已连接移动网络"
        mWifiSignalLevel.text = "--%"

        mWifiName.setTextColor(Color.parseColor("#FFFFFF"))
        mWifiState.setTextColor(Color.parseColor("#FFFFFF"))
        mWifiSignalLevel.setTextColor(Color.parseColor("#FFFFFF"))
        // Mobile data gets its own controller background, separate from the wifi and disconnected
        // ones.
        mControllerView.setBackground(R.drawable.bg_home_controller_mobile)
    }

}
