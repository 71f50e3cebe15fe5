/*
 * Runs a WiFi speed-boost screen as a chain of animations, then shows a result summary with
 * optional ads. After onCreate, a delayed post starts the takeoff animation. The end of its first
 * stage starts the star fall and the item scan, and scan completion plays the plane's exit
 * animation, which then opens the summary view. When the summary view reports that an ad can show,
 * the code tries a popup first, then an interstitial, then simply continues. The
 * showInterstitialType field records which interstitial is pending, so that the close event or
 * onResume can either finish the screen or resume the summary animation.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedBubbleView
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedPlaneView
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedStarFallView
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanItemScanView
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.core.PopupAdManager
import com.jalrivio.easy.clean.cache.core.PushPermissionManager
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.helper.RandomUtil
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig
import com.jalrivio.easy.clean.cache.permission.PermissionHelper
import com.jalrivio.easy.clean.cache.view.GradientAnimationView
import com.jalrivio.easy.clean.cache.view.NavigationView
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WifiSpeedActivity : BaseActivity() {

    private val mRootView by lazy { findViewById<ConstraintLayout>(R.id.root_view) }
    // 背景变形
    private val mBgView by lazy { findViewById<GradientAnimationView>(R.id.wifi_speed_bg_view) }
    private val mStarFallView by lazy { findViewById<SpeedStarFallView>(R.id.wifi_speed_star_fall) }

    private val mNavigationView by lazy { findViewById<NavigationView>(R.id.wifi_speed_navigation) }
    private val mCloudView by lazy { findViewById<ImageView>(R.id.wifi_speed_cloud) }
    private val mBubbleView by lazy { findViewById<SpeedBubbleView>(R.id.wifi_speed_bubble_view) }
    private val mAirflowView by lazy { findViewById<ImageView>(R.id.wifi_speed_path) }
    private val mPlaneView by lazy { findViewById<SpeedPlaneView>(R.id.wifi_speed_plane_view) }

    private val mItemScanView by lazy { findViewById<VirusScanItemScanView>(R.id.wifi_speed_scan_item_view) }
    private val mSumView by lazy { findViewById<CleanSuccessSumView>(R.id.wifi_speed_success_sum) }
    private val mPopAdView by lazy { findViewById<ResultPopupAdView>(R.id.wifi_speed_result_ad_view) }

    /**
     * Read from the "from_type" extra, defaulting to 0; here it is only sent as the "type"
     * tracking parameter.
     */
    private var mFromType = 0
    /**
     * Set only when the popup is shown during onCreate; later it decides whether onAdReady reports
     * the popup outcome to StatsReporter.
     */
    private var adShownOnEnter = false
    /**
     * 0 means no interstitial is pending, 1 means one was shown from the result view, and 2 means
     * one was shown on back press. handleInterstitialResult consumes the value and resets it to 0.
     */
    private var showInterstitialType = 0
    /**
     * Stays false for the first second. Until then onBackPressed ignores back, except for closing
     * a showing popup.
     */
    private var backAllowed = false
    /**
     * Ensures the takeoff start is posted only once for this instance.
     */
    private var planeAnimationScheduled = false
    /**
     * Both sets are kept so onDestroy can cancel them. Their end listeners also check isDestroyed
     * before moving the flow on.
     */
    private var mTakeoffAnim: AnimatorSet? = null
    private var mExitAnim: AnimatorSet? = null


    override fun getLayoutId(): Int = R.layout.activity_wifi_speed

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFromType = intent.getIntExtra("from_type", 0)
        val params = HashMap<String, String>()
        params["type"] = mFromType.toString()
        EventTracker.trackEventWithParams(this, "enter_page_speed", params)
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState?.getInt("showInterstitialType", 0) == 2) {
            showInterstitialType = 2
        }
        mNavigationView.setNavigationListener(object : NavigationView.NavigationListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        mNavigationView.postDelayed({
            // 延时一秒可以点击"返回"
            backAllowed = true
        }, 1000)
        // These views stay hidden until startTakeoffAnimation reveals the plane, airflow and
        // cloud; the star fall appears only in startScanning.
        mStarFallView.visibility = View.INVISIBLE
        mPlaneView.visibility = View.INVISIBLE
        mAirflowView.visibility = View.INVISIBLE
        mCloudView.visibility = View.INVISIBLE
        resetSumView()
        if (!planeAnimationScheduled) {
            planeAnimationScheduled = true
            // startTakeoffAnimation reads mPlaneView.y and mRootView.height, so posting it defers
            // those reads past the view's first layout.
            mPlaneView.postDelayed({
                startTakeoffAnimation()
            }, 200)
        }

        PopupAdManager.getInstance().preloadAd(true)
        // Registration is needed for onInterstitialAdClose to receive events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        // The popup shows on entry only when the random rate check passes and the remote config
        // manager reports not enabled.
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)) {
            val remoteConfigManager = RemoteConfigManager.getInstance()
            if (!remoteConfigManager.isEnabled) {
                adShownOnEnter = true
                mPopAdView.showPopup(null)
            }
        }
        // The summary view gets the current connection info up front, before it is made visible in
        // showSumView.
        val bean = WifiScanResultBean(wifiInfo = WifiHelper.getInstance(this).getConnectionInfo())
        mSumView.setData(bean)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only type 2 is read back in onCreate; any other value is dropped on recreation.
        outState.putInt("showInterstitialType", showInterstitialType)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Returning from an interstitial also resumes the flow here. Because
        // handleInterstitialResult resets the type to 0, whichever of onResume or the close event
        // runs second does nothing.
        handleInterstitialResult()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mTakeoffAnim?.cancel()
        mExitAnim?.cancel()
        mSumView?.let {
            it.stop()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // A showing popup takes the back press: it is closed and nothing else happens.
        val popupAdShowing = mPopAdView?.takeIf { it.isShowing }?.also {
            // popup 视图处于展示时，点击“返回”关闭视图
            mPopAdView.onClickClose()
        } != null
        if (popupAdShowing) return
        // The order matters. Within the first second, backAllowed short-circuits, so nothing
        // happens. After that, a shown interstitial defers finish() to handleInterstitialResult.
        // If a result cover was hidden, that press is consumed. Only when all three checks fail
        // does default back handling run.
        if (backAllowed && !showInterstitial(2)
            && !mSumView.hideResultCover()) {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted result restarts the summary view; a denial is ignored.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, object : ResultCallback<Boolean> {
            override fun onResult(granted: Boolean) {
                if (!granted) return
                mSumView?.let {
                    mSumView.start()
                }
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterstitialAdClose(message: InterstitialCloseEvent) {
        // Only close events with index 1 resume the flow; other indexes are ignored.
        if (message.index == 1) {
            handleInterstitialResult()
        }
    }

    private fun startTakeoffAnimation() {
        mPlaneView.visibility = View.VISIBLE
        mAirflowView.visibility = View.VISIBLE
        mCloudView.visibility = View.VISIBLE
        val planeTop = mPlaneView.y
        val cloudTop = mCloudView.y - DisplayUtils.dp2px(this, 100f)
        // The offset places the plane's start 150 px below the root's bottom. For example, with a
        // root height of 2000 and planeTop of 600, the offset is 1550, so the plane rises from
        // 2150 to 600 while the cloud rises by 775 and later returns.
        val rootViewOffset = mRootView.height - planeTop + 150
        val planeOut = ObjectAnimator.ofFloat(mPlaneView, "y", planeTop + rootViewOffset, planeTop)
        val pathScaleBig = ObjectAnimator.ofFloat(mAirflowView, "scaleY", 0f, 1f)
        val cloudTop1 = ObjectAnimator.ofFloat(mCloudView, "y", cloudTop, cloudTop - rootViewOffset / 2)
        val cloudScaleX1 = ObjectAnimator.ofFloat(mCloudView, "scaleX", 1f, 1.5f)
        val cloudScaleY1 = ObjectAnimator.ofFloat(mCloudView, "scaleY", 1f, 1.5f)

        val setAnim1 = AnimatorSet()
        setAnim1.interpolator = DecelerateInterpolator()
        setAnim1.duration = 800
        // This fires after the 800 ms first stage, so scanning begins while the 500 ms second
        // stage is still running.
        setAnim1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (isDestroyed) return
                startScanning()
            }
        })
        setAnim1.playTogether(planeOut, pathScaleBig,cloudTop1, cloudScaleX1, cloudScaleY1)

        val pathScaleSmall = ObjectAnimator.ofFloat(mAirflowView, "scaleY", 1f, 0f)
        val pathDisappear = ObjectAnimator.ofFloat(mAirflowView, "alpha", 1f, 0f)
        val cloudTop2 = ObjectAnimator.ofFloat(mCloudView, "y", cloudTop - rootViewOffset / 2, cloudTop)
        val cloudScaleY2 = ObjectAnimator.ofFloat(mCloudView, "scaleY", 1.5f, 0.5f)

        val setAnim2 = AnimatorSet()
        setAnim2.interpolator = AccelerateDecelerateInterpolator()
        setAnim2.duration = 500
        setAnim2.play(pathScaleSmall).with(pathDisappear).with(cloudTop2).with(cloudScaleY2)

        // Putting the pivot at the bottom edge makes the airflow grow upward and shrink back
        // toward the plane. It must be set before the set starts.
        mAirflowView.pivotY = mAirflowView.height.toFloat()

        val set = AnimatorSet()
        set.playSequentially(setAnim1, setAnim2)
        mTakeoffAnim = set
        set.start()

        // 1300 equals the summed duration of the two takeoff stages (800 + 500).
        mBubbleView.start(1300)
    }

    private fun startItemScan() {
        EventTracker.trackEvent(this, "speed_click_action")
        val items = createScanItems()
        mItemScanView.addItems(items)
        mItemScanView.setWaitFinish(false)
        mItemScanView.setCallBack(object : VirusScanItemScanView.ScanCallback {
            override fun onScanComplete() {
                // The scan callback can arrive after the activity is destroyed, so it stops here
                // instead of starting the exit animation.
                if (isDestroyed) return
                this@WifiSpeedActivity.finishScanning()
            }

            override fun onItemFound(itemBean: ScanItemBean) {
            }

            override fun onItemShown() {
            }

        })
        mItemScanView.startScan(2000)
    }

    private fun startScanning() {
        mStarFallView.visibility = View.VISIBLE
        mStarFallView.startFall()
        mPlaneView.startFlying()
        startItemScan()
    }

    private fun finishScanning() {
        mItemScanView.visibility = View.GONE
        mStarFallView.visibility = View.GONE
        // The plane first dips 30 dp over 200 ms. It then moves linearly over 600 ms to minus its
        // own height, which puts it fully above the top edge.
        val down = mPlaneView.y + DisplayUtils.dp2px(this, 30f)
        val dip = ObjectAnimator.ofFloat(mPlaneView, "y",
            mPlaneView.y, down)
        dip.interpolator = AccelerateDecelerateInterpolator()
        dip.duration = 200
        val newTop = ObjectAnimator.ofFloat(mPlaneView, "y", down, -mPlaneView.height.toFloat())
        newTop.duration = 600
        val exitTopSet = AnimatorSet()
        // The single animator is wrapped in a set only so that the set can carry the
        // LinearInterpolator.
        exitTopSet.playTogether(newTop)
        exitTopSet.interpolator = LinearInterpolator()
        val anim = AnimatorSet()
        anim.playSequentially(dip,exitTopSet)
        anim.addListener(object :AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (isDestroyed) return
                // The result view opens only after the plane has fully left the screen.
                showSumView(true)

            }
        })
        mExitAnim = anim
        anim.start()
    }

    private fun showSumView(success: Boolean) {
        logger.log("showFinishAnimationView")
        if (success) {
            // The boost figure is a random value from RandomUtil.randomRange(5, 30), shown as a
            // percentage.
            val number = RandomUtil.randomRange(5, 30)
            mSumView.setTitle(String.format("%d", Math.abs(number)))
            mSumView.setUnit("%")
            mSumView.setHelp("提速")
            mSumView.setSubtitle("专属加速, 快人一步")
        } else {
            mSumView.setTitle(context.getString(R.string.speed_result_title))
            mSumView.setSubtitle(context.getString(R.string.speed_result_subtitle))
        }
        mSumView.visibility = View.VISIBLE
        mSumView.setCallBack(object : CleanSuccessSumView.CallBack {
            override fun onHideFinished() {
                // Tracking fires when the summary view reports that its hide has finished.
                EventTracker.trackEvent(context, "speed_result_show")
            }

            override fun onFinish() {
                this@WifiSpeedActivity.moveBackgroundUp()
            }

            // The popup is tried first; in that case next runs from
            // SuccessPopupCallback.onComplete. If no popup shows, a type 1 interstitial is tried,
            // and its continuation is mSumView.finishAnimation in handleInterstitialResult rather
            // than next. If neither shows, next runs immediately.
            override fun onAdReady(next: () -> Unit) {
                val popupShown = mPopAdView.setPopupAd(SuccessPopupCallback(next))
                logger.log("success view show popup show = $popupShown")
                if (!popupShown && !showInterstitial(1)) {
                    next()
                }
                // The popup outcome is reported only when a popup was already shown on entry.
                if (adShownOnEnter) {
                    StatsReporter.report(2, popupShown)
                }
            }
        }).startAnimation()
    }

    /**
     * Moves the background to the top and shrinks it to a third of its height over 300 ms. It runs
     * when the summary view reports onFinish.
     */
    private fun moveBackgroundUp() {
        val moveUp = ObjectAnimator.ofFloat(mBgView, "y",
            mBgView.y, 0f)
        val scaleUp = ObjectAnimator.ofFloat(mBgView, "scaleY", 1f, 0.33f)
        val backgroundTransform = AnimatorSet()
        backgroundTransform.interpolator = LinearInterpolator()
        backgroundTransform.duration = 300
        backgroundTransform.play(moveUp).with(scaleUp)
        backgroundTransform.start()
    }

    /**
     * Returns whether the interstitial was displayed, and records type only in that case, so a
     * refused ad leaves any earlier pending type unchanged.
     */
    private fun showInterstitial(type: Int): Boolean {
        val display = PushPermissionManager.getInstance().showFinishAdIfAllowed(this)
        if (display) {
            showInterstitialType = type
        }
        return display
    }

    private fun handleInterstitialResult() {
        if (showInterstitialType == 2) {
            // 展示后退插页广告后继续退出页面
            finish()
        } else if (showInterstitialType == 1) {
            // 展示结果页插页广告后继续展示提速结果
            mSumView.finishAnimation()
        }
        // Resetting the type makes each pending interstitial take effect once, even though both
        // onResume and the close event call this method.
        showInterstitialType = 0
    }

    private fun resetSumView() {
        mSumView.reset()
    }


    private fun createScanItems(): MutableList<ScanItemBean> {
        // Three fixed items with ids 0 to 2, each created with the flag false, are fed to the item
        // scan view.
        val items = mutableListOf<ScanItemBean>(
            ScanItemBean(0, "优化网络节点", false, "优化网络节点"),
            ScanItemBean(1, "WiFi信号增强", false, "WiFi信号增强"),
            ScanItemBean(2, "专属应用智能加速", false, "专属应用智能加速")
        )
        return items
    }


    /**
     * Adapts the popup view's Callback to the summary view's continuation, so closing the popup
     * runs next exactly when onComplete is called.
     */
    private class SuccessPopupCallback(private val next: () -> Unit) : Callback {

        override fun onComplete() {
            next()
        }
    }
}
