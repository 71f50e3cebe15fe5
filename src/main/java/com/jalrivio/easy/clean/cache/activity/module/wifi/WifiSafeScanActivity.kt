/*
 * Runs a Wi-Fi safety scan screen: check items from WifiScanManager go to an animated item
 * scanner, whose callbacks update a live progress percentage and risk count. When the scanner
 * completes, showResult hides the scan views, shrinks the gradient and hands control to
 * CleanSuccessSumView. That view's onAdReady callback chooses between a popup ad, an interstitial,
 * or continuing straight away. showInterstitialType records which interstitial is pending: 1 from
 * the result flow, 2 from a back press. handleInterstitialResult acts on it on resume or on an
 * InterstitialCloseEvent, and only type 2 survives recreation.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.activity.module.virus.view.ShieldRippleScanView
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanItemScanView
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.core.PopupAdManager
import com.jalrivio.easy.clean.cache.core.PushPermissionManager
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean
import com.jalrivio.easy.clean.cache.scantask.WifiScanManager
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.helper.RandomUtil
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig
import com.jalrivio.easy.clean.cache.view.GradientAnimationView
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WifiSafeScanActivity : BaseActivity() {
    private val gradientView by lazy<GradientAnimationView?> { findViewById(R.id.wifi_safe_gradient_view) }

    private val navigationView by lazy<NavigationView?> { findViewById(R.id.wifi_safe_navigation_view) }

    private val popupAdView by lazy<ResultPopupAdView?> { findViewById(R.id.wifi_safe_result_popup_ad_view) }
    private val successSumView by lazy<CleanSuccessSumView?> { findViewById(R.id.wifi_safe_success_sum) }
    private val warningNumView by lazy<TextView?> { findViewById(R.id.wifi_safe_warning_num) }
    private val progressView by lazy<TextView?> { findViewById(R.id.wifi_safe_progress_percent) }
    private val shieldScanView by lazy<ShieldRippleScanView?> { findViewById(R.id.wifi_safe_shield_view) }
    private val scanItemView by lazy<VirusScanItemScanView?> { findViewById(R.id.wifi_safe_scan_item_view) }
    private val warningLayout by lazy<LinearLayout?> { findViewById(R.id.wifi_safe_warning_layout) }

    /**
     * Counts items the scanner has shown, not warnings, and drives the progress percentage.
     */
    private var warningCount = 0
    /**
     * Counts items the scanner reported as found, shown live and later used as the result title.
     */
    private var riskCount = 0
    private var itemList: MutableList<ScanItemBean> = ArrayList()


    /**
     * Pending interstitial: 0 none, 1 shown from the result flow, 2 shown from a back press;
     * cleared by handleInterstitialResult.
     */
    private var showInterstitialType = 0

    private var fromType = 0
    private var scanDone = false
    /**
     * Stays false until one second after onCreate, so early back presses do nothing unless the
     * popup is open.
     */
    private var backAllowed = false
    /**
     * True only when the popup was opened in onCreate; it gates the stats report in onAdReady.
     */
    private var popupShown = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to 0 when the extra is absent and is only sent as the tracking "type"
        // parameter.
        fromType = intent.getIntExtra("from_type", 0)

        val infoMap: MutableMap<String?, String?> = HashMap()
        infoMap["type"] = fromType.toString()
        EventTracker.trackEventWithParams(this, "enter_page_wifi", infoMap)

        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState?.getInt("showInterstitialType", 0) == 2) {
            showInterstitialType = 2
        }
        initViews()
        PopupAdManager.getInstance().preloadAd(true)
        EventBus.getDefault().register(this)
        // Back navigation is ignored during the first second.
        navigationView!!.postDelayed(Runnable { this.backAllowed = true }, 1000)

        val showRate = RemoteAdConfig.getInstance().showFinishPopupRate
        // The popup opens only when the random rate check passes and RemoteConfigManager reports
        // not enabled.
        if (RandomUtil.checkRate(showRate)) {
            val manager = RemoteConfigManager.getInstance()
            if (!manager.isEnabled) {
                popupShown = true
                popupAdView!!.showPopup(null)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("showInterstitialType", showInterstitialType)
        super.onSaveInstanceState(outState)
    }

    private fun initViews() {
        successSumView!!.setType(10)
        successSumView!!.setVisibility(View.INVISIBLE)

        navigationView!!.setNavigationListener(NavigationView.NavigationListener { this@WifiSafeScanActivity.onBackPressed() })

        // The same list instance feeds both the scanner and the result bean set below.
        itemList = WifiScanManager.getVirusCheckItems().toMutableList()

        // The scan starts first, then the result view is reset and given its data while still
        // invisible.
        startVirusScan()
        playResultAnimation()
        successSumView!!.setData(
            WifiScanResultBean(
                netSafeResult = itemList,
                wifiInfo = WifiHelper.getInstance(this@WifiSafeScanActivity).getConnectionInfo()
            )
        )
    }

    override fun onResume() {
        super.onResume()
        handleInterstitialResult()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (successSumView != null) {
            successSumView!!.stop()
        }
        super.onDestroy()
    }

    /**
     * Back presses are handled in order: an open popup is closed, then an interstitial is tried
     * with type 2. If it is shown, finishing waits for handleInterstitialResult. Otherwise the
     * result view may consume the press by hiding its cover, and only if it does not does the
     * default back run.
     */
    override fun onBackPressed() {
        if (popupAdView != null && popupAdView!!.isShowing) {
            popupAdView!!.onClickClose()
            return
        }
        if (backAllowed && !showInterstitial(2)) {
            if (!successSumView!!.hideResultCover()) {
                super.onBackPressed()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterstitialAdClose(message: InterstitialCloseEvent) {
        // Only close events with index 1 are acted on; all others are ignored.
        if (message.index == 1) {
            handleInterstitialResult()
        }
    }

    private fun startVirusScan() {
        shieldScanView!!.startScan()
        scanItemView!!.addItems(itemList)
        scanItemView!!.setWaitFinish(false)
        scanItemView!!.setCallBack(object : VirusScanItemScanView.ScanCallback {
            override fun onScanComplete() {
                this@WifiSafeScanActivity.showResult()
            }

            // Integer division floors the percentage, e.g. 3 of 8 items shown gives 300 / 8 = 37%.
            override fun onItemShown() {
                warningCount++
                progressView!!.text = (warningCount * 100 / itemList.size).toString() + "%"
            }

            override fun onItemFound(itemBean: ScanItemBean) {
                riskCount++
                warningNumView!!.text = riskCount.toString()
            }
        })
        scanItemView!!.startScan()
    }

    /**
     * The scan widgets are removed before the result view becomes visible, so only the result and
     * gradient remain.
     */
    private fun showResult() {
        warningLayout!!.visibility = View.GONE
        shieldScanView!!.visibility = View.GONE
        scanItemView!!.visibility = View.GONE

        animateGradient()

        successSumView!!.setTitle(riskCount.toString()).setSubtitle("当前无线网络安全").setUnit("项")
            .setHelp("风险")

        successSumView!!.setVisibility(View.VISIBLE)
        successSumView!!.setCallBack(object : CleanSuccessSumView.CallBack {
            // The popup ad is tried first. If setPopupAd returns false, an interstitial of type 1
            // is tried, and if that is also refused, next runs immediately. When the interstitial
            // is shown, next is not called here; the result animation is finished later by
            // handleInterstitialResult instead.
            override fun onAdReady(next: () -> Unit) {
                val clicked = popupAdView!!.setPopupAd(object : Callback {
                    override fun onComplete() {
                        next()
                    }
                })
                if (!clicked) {
                    if (!this@WifiSafeScanActivity.showInterstitial(1)) {
                        next()
                    }
                }
                if (popupShown) {
                    StatsReporter.report(11, clicked)
                }
            }

            // Marks the scan as done only after the result view's hide animation reports
            // completion.
            override fun onHideFinished() {
                EventTracker.trackEvent(this@WifiSafeScanActivity, "wifi_result_show")
                scanDone = true
            }

            override fun onFinish() {}
        }).playHideAnimation()
    }


    /**
     * Moves the gradient view to y = 0 while scaling its height to a third. Both animations run
     * together, linearly, over 300 ms.
     */
    private fun animateGradient() {
        val translateAnim = ObjectAnimator.ofFloat(
            gradientView, "y", gradientView!!.getY(), 0f
        )
        val scaleAnim = ObjectAnimator.ofFloat(gradientView, "scaleY", 1f, 0.33f)
        val animSet = AnimatorSet()
        animSet.setInterpolator(LinearInterpolator())
        animSet.setDuration(300)
        animSet.play(translateAnim).with(scaleAnim)
        animSet.start()
    }

    /**
     * The type is recorded only when the ad is actually shown, so a refused ad leaves any earlier
     * pending type untouched.
     */
    private fun showInterstitial(type: Int): Boolean {
        val result = PushPermissionManager.getInstance()
            .showFinishAdIfAllowed(this)
        if (result) {
            showInterstitialType = type
        }
        return result
    }

    /**
     * Runs from both onResume and the InterstitialCloseEvent. Resetting the type to 0 at the end means
     * only the first of the two calls acts.
     */
    private fun handleInterstitialResult() {
        // Type 2 came from a back press, so the screen closes. Type 1 came from the result flow,
        // so the result animation is completed instead.
        if (showInterstitialType == 2) {
            finish()
        } else if (showInterstitialType == 1) {
            successSumView!!.finishAnimation()
        }
        showInterstitialType = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_safe_scan
    }

    /**
     * Resets the result view before the scan finishes, so it starts from its initial state when
     * revealed.
     */
    private fun playResultAnimation() {
        successSumView!!.reset()
    }
}
