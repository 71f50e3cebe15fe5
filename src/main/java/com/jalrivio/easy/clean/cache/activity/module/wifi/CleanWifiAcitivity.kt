/*
 * Shows the Wi-Fi clean result screen. It logs the page visit, then either shows cached scan data
 * or starts a scan, and puts the result into the success summary view; it may also show a popup ad
 * at a remote rate. interstitialType records why an interstitial was shown. handlePendingAction,
 * run from onResume or from the interstitial close event, finishes the screen for 2 or finishes
 * the summary animation for 1, then clears the flag. A back press first closes the popup, is
 * ignored during the first second, and then tries an interstitial, then the result cover, before
 * finishing.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi

import android.os.Bundle
import android.view.View
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity
import com.jalrivio.easy.clean.cache.activity.module.wifi.view.WifiScanView
import com.jalrivio.easy.clean.cache.cleaner.WifiCleanManager
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback
import com.jalrivio.easy.clean.cache.core.PopupAdManager
import com.jalrivio.easy.clean.cache.core.PushPermissionManager
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager
import com.jalrivio.easy.clean.cache.scantask.WifiScanManager
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.helper.RandomUtil
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig
import com.jalrivio.easy.clean.cache.view.GradientAnimationView
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CleanWifiAcitivity : BaseActivity() {

    private val gradientView: GradientAnimationView by lazy { findViewById(R.id.clean_wifi_gradient_view) }
    private val navigationView: NavigationView by lazy { findViewById(R.id.clean_wifi_navigation_view) }
    private val resultPopupAdView: ResultPopupAdView by lazy { findViewById(R.id.clean_wifi_result_popup_ad_view) }
    private val successSumView: CleanSuccessSumView by lazy { findViewById(R.id.clean_wifi_success_sum) }
    private val scanView: WifiScanView by lazy { findViewById(R.id.clean_wifi_scan_view) }

    private var fromType = 0
    private var interstitialType = 0
    /**
     * This is read once when the activity object is built; null, including when the manager
     * instance is null, makes initViews start a fresh scan.
     */
    private var pendingData: WifiScanResultBean? =
        WifiScanManager.getInstance()?.getScanResult()  // 从管理器获取已缓存的扫描数据
    private var backEnabled = false
    private var popupShown = false

    override fun getLayoutId(): Int = R.layout.activity_clean_wifi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra defaults to 0 and is sent as the "type" parameter of the page event.
        fromType = intent.getIntExtra("from_type", 0)
        val pvValue = java.util.HashMap<String, String>()
        pvValue.put("type", "$fromType")
        EventTracker.trackEventWithParams(this, "enter_page_wifi", pvValue)
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState?.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2
        }

        initViews()
        PopupAdManager.getInstance().preloadAd(true)
        EventBus.getDefault().register(this)

        // 延迟启用返回键
        navigationView.postDelayed({ backEnabled = true }, 1000)
        // 按概率显示弹窗广告
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)) {
            val remoteConfig = RemoteConfigManager.getInstance()
            // The popup shows only when the rate check passes and isEnabled() returns false.
            if (!remoteConfig.isEnabled()) {
                popupShown = true
                resultPopupAdView.showPopup(null)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that onCreate can restore a pending type 2 and still finish the screen after
        // recreation.
        outState.putInt("showInterstitialType", interstitialType)
        super.onSaveInstanceState(outState)
    }

    private fun initViews() {
        successSumView.setType(10)
        successSumView.visibility = View.INVISIBLE
        navigationView.setNavigationListener(object : NavigationView.NavigationListener {
            override fun onBack() {
                onBackPressed()
            }
        })

        setupPlaceholder()
        // The summary is reset before any result, cached or scanned, is applied to it.
        showSuccessSummary()

        if (pendingData == null) {
            // The result is moved to the UI thread because showScanResult changes views.
            WifiScanManager.getInstance()?.startScan(ResultCallback { runOnUiThread { showScanResult(it) } })
        } else {
            showScanResult(pendingData)
        }
    }

    private fun showScanResult(data: WifiScanResultBean?) {
        // The clean runs each time a result is shown, whether cached or scanned, and is skipped
        // when the instance is null.
        WifiCleanManager.instance?.run()
        scanView.visibility = View.GONE
        successSumView.setData(data)
        successSumView.visibility = View.VISIBLE
        successSumView.playHideAnimation()
    }

    private fun setupPlaceholder() {
    }

    private fun showSuccessSummary() {
        successSumView.reset()
    }

    override fun onResume() {
        super.onResume()
        // The pending action runs on every resume; with nothing pending (0) this only clears the
        // flag.
        handlePendingAction()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        successSumView?.stop()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // A showing popup takes the back press even before backEnabled is set.
        if (resultPopupAdView?.isShowing() == true) {
            resultPopupAdView.onClickClose()
            return
        }
        if (!backEnabled) return
        // When the ad is shown, type 2 is recorded and the screen finishes later in
        // handlePendingAction instead of now.
        if (tryShowInterstitial(2)) return
        // A true result means closing the result cover used up this back press.
        if (successSumView.hideResultCover()) return
        super.onBackPressed()
    }

    /**
     * InterstitialCloseEvent 1 marks an interstitial closing. This and onResume may both run the pending action,
     * and the reset makes the second run do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterstitialAdClose(message: InterstitialCloseEvent) {
        if (message.index == 1) handlePendingAction()
    }

    private fun tryShowInterstitial(type: Int): Boolean {
        // The type is recorded only when the ad actually shows, so a refused ad leaves no pending
        // action.
        val shown = PushPermissionManager.getInstance().showFinishAdIfAllowed(this)
        if (shown) interstitialType = type
        return shown
    }

    private fun handlePendingAction() {
        // Example: a back press shows an ad and sets type 2, then the close event or the next
        // onResume calls finish().
        if (interstitialType == 2) {
            finish()
        } else if (interstitialType == 1) {
            successSumView.finishAnimation()
        }
        interstitialType = 0
    }
}
