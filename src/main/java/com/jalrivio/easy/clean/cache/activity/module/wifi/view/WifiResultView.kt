/*
 * Shows the results of a Wi-Fi check as a column of cards and inserts a finish-position ad into
 * that column. setData stores the result and calls renderResults, which rebuilds the container
 * from a WifiScanResultBean. loadAd asks AdConfig to load the FINISH ad; when loading completes,
 * tryShowFinishAd stores that ad in primaryAdView and primaryAdInfo and renders again, which adds
 * an ad card. The primaryAdReady flag is shared by loadAd's callback and hideAd, and whichever
 * runs first reports the outcome to StatsReporter and clears the flag.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.result.AdResultView
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiInfoBean
import com.jalrivio.easy.clean.cache.ad.data.AdRequest
import com.jalrivio.easy.clean.cache.ad.display.AdConfig
import com.jalrivio.easy.clean.cache.common.ad.AdListener
import com.jalrivio.easy.clean.cache.common.ad.model.AdData
import com.jalrivio.easy.clean.cache.common.callback.Callback
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter
import com.jalrivio.easy.clean.cache.helper.WifiHelper
import com.jalrivio.easy.clean.cache.net.RouterInfoBean
import com.jalrivio.easy.clean.cache.net.WifiScanResultBean
import com.jalrivio.easy.clean.cache.view.ad.ResultCardAdView

class WifiResultView(context: Context) : AdResultView(context) {
    private var type = 0 // 结果卡片类型
    private var data: Any? = null
    /**
     * Stays true until renderResults adds at least one result card. It decides whether the ad card
     * is added, and isAdLoaded returns it.
     */
    private var empty: Boolean = true

    init {
        // context must be set before initViews(), because the layout is inflated from it.
        this.context = context
        initViews()
    }

    /**
     * Column that receives every card. It is assigned in initViews during init, so it must not be
     * used before init has run.
     */
    private lateinit var mContainer: LinearLayout


    private fun initViews() {
        // Inflates with this view as the root, so the layout's children are attached here and the
        // container can be found on the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_wifi_result, this)
        mContainer = view.findViewById(R.id.wifi_result_container)
    }

    override fun loadAd() {
        setVisibility(VISIBLE)
        // Marks a finish-ad outcome as pending. The load callback below or hideAd consumes it,
        // whichever runs first, so a load reports its stats event only once.
        primaryAdReady = true
        AdConfig.getInstance(AdConfig.AdPosition.FINISH)
            .load(context, object : Callback {
                override fun onComplete() {
                    Logger.log("on Finish Load")
                    // Skipped when hideAd has already cleared the flag and reported a failure.
                    if (primaryAdReady) {
                        primaryAdReady = false
                        // Reports true only when an ad was bound and the cards were rebuilt with
                        // it. A load that completes without a ready ad reports false.
                        if (tryShowFinishAd()) {
                            StatsReporter.report(6, true)
                        } else {
                            StatsReporter.report(6, false)
                        }
                    }
                }
            })
    }

    override fun setType(type: Int) {
        this.type = type
    }

    override fun setData(data: Any?) {
        this.data = data
        // Rebuilds at once, so calling setData again replaces all cards instead of appending to
        // them.
        renderResults()
    }

    private fun renderResults() {
        // Reset before each rebuild; each card added below sets it back to false.
        empty = true
        // Local copy of the property, so the null check and type check below apply to one stable
        // value.
        var data = data
        // Any other data type leaves the existing cards in place and skips invalidate.
        if (data == null || data is WifiScanResultBean) {
            mContainer.removeAllViews()
            // Null data only clears the column. Each non-null part of the bean adds one card, 15dp
            // below the previous one, in this order: net safety, over-speed, speed test, network
            // details.
            if (data != null) {
                (data as WifiScanResultBean).run {
                    netSafeResult?.let { result ->
                        Logger.log("init mNetSafeResult")

                        WifiResultItemView(context!!).apply {
                            setDataType(2)
                            setIcon(resources.getDrawable(R.drawable.wifi_result_item_icon_net_safe, null))
                            setPrefix("网络安全")
                            setData(result)
                        }.run {
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = DisplayUtils.dpToPx(context, 15f)
                            }
                            mContainer.addView(this)
                            empty = false
                        }

                    }

                    overSpeedResult?.let { result ->
                        Logger.log("init mOverSpeedResult")

                        WifiResultItemView(context!!).apply {
                            setDataType(0)
                            setData(result)
                        }.run {
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = DisplayUtils.dpToPx(context, 15f)
                            }
                            mContainer.addView(this)
                            empty = false
                        }
                    }

                    speedTestResult?.let { result ->
                        Logger.log("init mSpeedTestResult")
                        WifiResultItemView(context!!).apply {
                            setDataType(3)
                            setIcon(resources.getDrawable(R.drawable.wifi_result_item_icon_test_report, null))
                            setPrefix("测速报告")
                            // Speed-test values become label/value rows with fixed units; for
                            // example, a delay of 30 is shown as "30ms".
                            var beanList = ArrayList<RouterInfoBean>()
                            beanList.add(RouterInfoBean("网络延迟", "${result.delay}ms"))
                            beanList.add(RouterInfoBean("下载速度", "${result.speedDownload}MB/s"))
                            beanList.add(RouterInfoBean("上传速度", "${result.speedUpload}MB/s"))
                            beanList.add(RouterInfoBean("抖动", "${result.shake}ms"))
                            beanList.add(RouterInfoBean("丢包", "${result.lose}%"))
                            setData(beanList)
                        }.run {
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = DisplayUtils.dpToPx(context, 15f)
                            }
                            mContainer.addView(this)
                            empty = false
                        }
                    }

                    wifiInfo?.let { result ->
                        Logger.log("init wifiInfo")
                        WifiResultItemView(context!!).apply {
                            setDataType(3)
                            // Some rows are optional. SSID and BSSID appear only when non-null,
                            // and the IP only when non-empty, so this card has three to six rows.
                            var beanList = ArrayList<RouterInfoBean>()
                            result.ssid?.let {
                                beanList.add(RouterInfoBean("WI-FI名称", it))
                            }
                            beanList.add(RouterInfoBean("状态", "${result.supplicantState}"))
                            beanList.add(RouterInfoBean("信号强度", "${WifiInfoBean.levelToPercent(result.rssi)}%"))
                            // Multiplying by 100, dividing by 8, then dividing by 100.0f gives the
                            // speed divided by 8. For example, 72 becomes 900 and then 9.0, shown
                            // as MB/s.
                            beanList.add(RouterInfoBean("连接速度", "${((result.linkSpeed * 100 / 8) / 100.0f)}MB/s"))
                            val ipAddressString = WifiHelper.getInstance(context!!).getIpAddressString()
                            if (ipAddressString.isNotEmpty()) {
                                beanList.add(RouterInfoBean("分配的IP", "$ipAddressString"))
                            }
                            result.bssid?.let {
                                beanList.add(RouterInfoBean("BSSID", "$it"))
                            }
                            setPrefix("网络详情")
                            setIcon(resources.getDrawable(R.drawable.wifi_result_item_icon_router, null))
                            setData(beanList)
                        }.run {
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                topMargin = DisplayUtils.dpToPx(context, 15f)
                            }
                            mContainer.addView(this)
                            empty = false
                        }

                    }
                }
            }

            // The ad card is added only when at least one result card exists and tryShowFinishAd
            // has stored a primary ad.
            if (!empty) {
                primaryAdInfo?.let {
                    ResultCardAdView(context).apply {
                        setAdResult(it, object : AdListener {
                            override fun onAdLoaded(view: AdData?) {

                            }

                            override fun onAdFailed(adPos: String?, code: Int, msg: String?) {

                            }

                            override fun onAdExposed() {

                            }

                            override fun onAdShown() {

                            }

                            override fun onAdClicked() {
                                reportAdClick()
                            }

                            // In the SDK adapters' terms onAdClosed is the exposure (see AdRequest).
                            override fun onAdClosed() {
                                reportAdShow()
                            }

                            override fun onAdDestroyed() {

                            }

                        })
                        // The ad card is drawn flat with 8dp rounded corners and, like the result
                        // cards, has a 15dp top margin.
                        this.elevation = 0f
                        this.setRadius(DisplayUtils.dpToPx(context, 8f).toFloat())
                    }.run {
                        // Inserting at index 1 is valid because the !empty check guarantees the
                        // container already holds at least one card.
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = DisplayUtils.dpToPx(context, 15f)
                        }
                        // 广告卡片放在第一张结果卡片之后
                        mContainer.addView(this, 1)
                    }
                }
            }

            invalidate()
        }
    }

    /**
     * Returns the empty flag from the latest render, which is true when no result card was added.
     */
    override fun isAdLoaded(): Boolean {
        return empty
    }

    /**
     * Only preloads the FINISH ad. The ad is shown through loadAd's callback and tryShowFinishAd.
     */
    override fun showAd() {
        Logger.log("on preloadAd")
        AdConfig.getInstance(AdConfig.AdPosition.FINISH)
            .preload()
    }

    /**
     * Calls reset() on the primary and secondary ads and clears each view and its info, so a later
     * render adds no ad card.
     */
    override fun hideAd() {
        Logger.log("on destroy")
        primaryAdView?.apply {
            reset()
            primaryAdView = null
            primaryAdInfo = null
        }
        secondAdView?.apply {
            reset()
            secondAdView = null
            secondAdInfo = null
        }

        // If the load callback has not run yet, the pending outcome is reported here as a failure.
        // The flag is cleared so the callback will not report it again.
        if (primaryAdReady) {
            primaryAdReady = false
            StatsReporter.report(6, false)
        }
    }

    /**
     * Returns true only when the FINISH config is ready and its ad has an adResult. In that case
     * the ad becomes the primary ad, its show and click events go to the report methods, and the
     * cards are rebuilt so the ad card appears.
     */
    private fun tryShowFinishAd(): Boolean {
        if (!AdConfig.getInstance(AdConfig.AdPosition.FINISH).isReady) {
            return false
        }
        AdConfig.getInstance(AdConfig.AdPosition.FINISH).run {
            ad?.apply {
                adResult?.also {
                    primaryAdView = this
                    primaryAdInfo = it
                    Logger.log("on showAd1View $primaryAdView")
                    primaryAdView?.bind(object : AdRequest.AdEventListener {
                        override fun onShow() {
                            reportAdShow()
                        }

                        override fun onClick() {
                            reportAdClick()
                        }

                        override fun onClose() {

                        }
                    })

                    // Re-renders so the ad card is inserted after the first result card. Because
                    // run, apply and also are inline, the return below exits tryShowFinishAd
                    // itself.
                    renderResults()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Does nothing; the view changes only through setData and the ad methods.
     */
    override fun refresh() {

    }

}
