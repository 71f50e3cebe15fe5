/*
 * Runs a timed, step-by-step Wi-Fi speed test display and then a result screen with ads. The
 * delay, download and upload figures are not measured here: they come from the state that
 * WifiStateHolder holds when the activity is built. A chain of postDelayed calls moves through
 * latency, download and upload, then calls showResult about 13 seconds after creation.
 * showInterstitialType records which interstitial is open, so that onResume or an
 * InterstitialCloseEvent can either finish the screen or finish the result animation.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity
import com.jalrivio.easy.clean.cache.activity.module.wifi.message.WifiStateHolder
import com.jalrivio.easy.clean.cache.activity.module.wifi.view.WifiSpeedTestStateView
import com.jalrivio.easy.clean.cache.activity.module.wifi.view.WifiSpeedTestView
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.core.PopupAdManager
import com.jalrivio.easy.clean.cache.core.PushPermissionManager
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter
import com.jalrivio.easy.clean.cache.net.SpeedTestBean
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.helper.RandomUtil
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig
import com.jalrivio.easy.clean.cache.view.GradientAnimationView
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import kotlin.math.ceil

/**
 * WIFI测速
 */
class WifiSpeedTestActivity : BaseActivity() {

    private val gradientView by lazy { findViewById<GradientAnimationView>(R.id.wifi_speed_gradient_view) }
    private val navigationView by lazy { findViewById<NavigationView>(R.id.wifi_speed_navigation_view) }
    private val resultPopupAdView by lazy { findViewById<ResultPopupAdView>(R.id.wifi_speed_result_popup_ad_view) }
    private val successSumView by lazy { findViewById<CleanSuccessSumView>(R.id.wifi_speed_success_sum) }
    private val speedTestView by lazy { findViewById<WifiSpeedTestView>(R.id.wifi_speed_test_view) }
    private val speedTestStateView by lazy { findViewById<WifiSpeedTestStateView>(R.id.wifi_speed_test_state_view) }
    private val testStateView by lazy { findViewById<TextView>(R.id.wifi_speed_test_state) }

    private var popupShown = false
    private var showInterstitialType = 0 // 1 if show result page interstitial, 2 if show back interstitial
    private var readyToShowResultPage = false
    private var fromType = 0
    private var resultShown = false
    /**
     * Read once, when the activity is constructed. This keeps the figures available after
     * showResult resets the holder.
     */
    private var speedTestResult: SpeedTestBean = WifiStateHolder.getState()

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_speed_test
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromType = intent.getIntExtra("from_type", 0)
        var params = HashMap<String, String>()
        params["type"] = fromType.toString()
        EventTracker.trackEventWithParams(this, "enter_page_wifi",params)
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState?.getInt("showInterstitialType", 0) == 2) {
            showInterstitialType = 2
        }
        initViews()
        // Back presses are ignored for the first second; this flag lets onBackPressed act after
        // that.
        PopupAdManager.getInstance().preloadAd(true)
        EventBus.getDefault().register(this)
        navigationView.postDelayed({
            readyToShowResultPage = true
        }, 1000)
        // A finish popup is shown straight away only when the random rate check passes and the
        // remote config is disabled. popupShown later decides whether the result-ad outcome is
        // reported.
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)) {
            val config = RemoteConfigManager.getInstance()
            if (!config.isEnabled()) {
                popupShown = true
                resultPopupAdView.showPopup(null)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("showInterstitialType", showInterstitialType)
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

        startLatencyTest()
        startSuccessAnimation()
        // Maps download speed onto a score, for example 9.0 gives (6 / 12) * 50 + 40 = 65 and 3.0
        // gives 40. ceil only rounds fractional scores up.
        val score = (speedTestResult.speedDownload - 3) / 12 * 50 + 40
        val safeResult = ceil(score).toInt()
        val wifiResult = WifiScanResultBean(speedTestResult, overSpeedResult = safeResult)
        successSumView.setData(wifiResult)
    }

    override fun onResume() {
        super.onResume()
        handleInterstitialClose()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        successSumView?.stop()
        // Drops the pending test steps so they do not run after the screen is closed.
        speedTestView.handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is handled in order: close the popup ad, then try the back interstitial, then close
        // the result cover. The default back runs only when all three do nothing.
        if (resultPopupAdView?.isShowing() == true) {
            resultPopupAdView.onClickClose()
        } else if (readyToShowResultPage && !tryShowInterstitial(2) && !successSumView.hideResultCover()) {
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterstitialAdClose(message: InterstitialCloseEvent) {
        // Only index 1 finishes a pending interstitial here. onResume covers the case where the
        // activity regains focus after the ad.
        if (message.index == 1) handleInterstitialClose()
    }

    private fun startLatencyTest() {
        testStateView.text = "正在测试网络延迟..."
        // Each step schedules the next one on speedTestView's handler. This is why onDestroy
        // clears that handler's queue.
        speedTestView.postDelayed({
            speedTestStateView.setDelay("${speedTestResult.delay}ms")
            startDownloadTest()
        }, 1000)
    }

    private fun startDownloadTest() {
        testStateView.text = "正在测试下载速度..."
        speedTestView.setSpeed(speedTestResult.speedDownload.toFloat())
        speedTestView.startAnimation()
        speedTestView.postDelayed({
            speedTestStateView.setDownload("${speedTestResult.speedDownload}MB/s")
            startUploadTest()
        }, 5000)
    }

    private fun startUploadTest() {
        testStateView.text = "正在测试上传速度..."
        speedTestView.setSpeed(speedTestResult.speedUpload.toFloat())
        speedTestView.startAnimation()
        speedTestView.postDelayed({
            speedTestStateView.setUpload("${speedTestResult.speedUpload}MB/s")
            // After a further 2-second pause the result replaces the test views. The total is 1 +
            // 5 + 5 + 2 seconds.
            speedTestStateView.postDelayed({ showResult() }, 2000)
        }, 5000)
    }

    private fun showResult() {
        // Clears the shared state so the next visit starts fresh. The local speedTestResult copy
        // is still used below.
        WifiStateHolder.reset()
        // hide test state
        speedTestView.visibility = View.GONE
        speedTestStateView.visibility = View.GONE
        testStateView.visibility = View.GONE

        // animate Gradient view
        animateGradient()

        // Scales download speed by a random factor between 7 and 8 to get a bandwidth figure.
        val bandwidth = speedTestResult.speedDownload * (7 + Math.random())
        val bandwidInt = bandwidth.toInt()
        // show result
        val resultMsg = "相当于" + (bandwidInt + (10 - bandwidInt % 10)) + "M带宽"
        successSumView.setTitle(speedTestResult.speedDownload.toString()).setSubtitle(resultMsg).setUnit("MB").setHelp("/s")
        successSumView.visibility = View.VISIBLE
        successSumView.setCallBack(object : CleanSuccessSumView.CallBack {

                    override fun onFinish() {
                    }

                    override fun onHideFinished() {
                        EventTracker.trackEvent(getContext(), "wifi_result_show")
                        resultShown = true
                    }

                    override fun onAdReady(next: () -> Unit) {
                        // A popup ad calls next only when its callback completes. If neither the
                        // popup nor the interstitial shows, next runs at once. If the interstitial
                        // shows, handleInterstitialClose later calls finishAnimation in place of
                        // next.
                        val adShown = resultPopupAdView.setPopupAd(object : Callback {
                            override fun onComplete() {
                                next()
                            }
                        })
                        if (!adShown && !tryShowInterstitial(1)) {
                            next()
                        }
                        // Reports whether the result ad appeared, but only on visits where the
                        // opening popup was shown.
                        if (popupShown) StatsReporter.report(11, adShown)
                    }

                }).playHideAnimation()
    }

    private fun animateGradient() {
        // Slides the gradient to the top and shrinks it to a third of its height in parallel over
        // 300 ms.
        val translateAnimation = ObjectAnimator.ofFloat(gradientView, "y", gradientView.getY(), 0f)
        val resizeAnimation = ObjectAnimator.ofFloat(gradientView, "scaleY", 1f, 0.33f)
        AnimatorSet().apply{
            interpolator = LinearInterpolator()
            duration = 300
            play(translateAnimation).with(resizeAnimation)
            start()
        }
    }

    private fun tryShowInterstitial(type: Int): Boolean {
        // The type is stored only when an ad actually appears, so a failed attempt leaves no
        // pending close action.
        val shownAd = PushPermissionManager.getInstance().showFinishAdIfAllowed(this)
        if (shownAd) {
            showInterstitialType = type
        }
        return shownAd
    }

    private fun handleInterstitialClose() {
        // Type 2 came from a back press, so closing the ad ends the screen. Type 1 came from the
        // result flow, so the result animation continues.
        when (showInterstitialType) {
            2 -> finish()
            1 -> successSumView.finishAnimation()
        }
        // Resetting to 0 stops later onResume calls from repeating the action.
        showInterstitialType = 0
    }

    private fun startSuccessAnimation() {
        successSumView.reset()
    }

}
