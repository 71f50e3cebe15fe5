/*
 * Abstract base for result-screen views that can carry a primary ad and a second ad, leaving
 * loading, showing, hiding, data and refresh to subclasses. The report methods send show and click
 * events to EventTracker, tagged with the ad's type, and only show events also increment
 * AdCounter. Ad reports rely on the public context field, which is separate from the View's own
 * context, while result-view reports use getContext().
 */
package com.jalrivio.easy.clean.cache.activity.base.result

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.jalrivio.easy.clean.cache.ad.data.AdRequest
import com.jalrivio.easy.clean.cache.common.ad.model.AdData
import com.jalrivio.easy.clean.cache.core.stats.AdCounter
import com.jalrivio.easy.clean.cache.helper.EventTracker

/**
 * 结果页0广告相关
 */
abstract class AdResultView : RelativeLayout {

	constructor(context: Context) : super(context)

	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

	constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

	constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attributeSet, defStyleAttr, defStyleRes)

	/**
	 * The owner must assign this before the ad report methods do anything; while it is null they
	 * silently skip.
	 */
	@JvmField
	var context: Context? = null

	@JvmField
	var primaryAdInfo: AdData? = null
    @JvmField
    var primaryAdReady = false
    @JvmField
    var primaryAdView: AdRequest? = null

    @JvmField
    var secondAdInfo: AdData? = null
    @JvmField
    var secondAdReady = false
    @JvmField
    var secondAdView: AdRequest? = null


    abstract fun loadAd()

    abstract fun isAdLoaded(): Boolean

    abstract fun hideAd()

    abstract fun showAd()

    abstract fun setData(data: Any?)

    abstract fun setType(type: Int)

    /**
     * 刷新
     */
    abstract fun refresh()


	/**
	 * 广告展示
	 */
	fun reportAdShow() {
		// Needs both primaryAdInfo and context to be set. Each show is also counted in AdCounter,
		// which reportAdClick does not do.
		primaryAdInfo?.let {
			context?.let {
				val params = HashMap<String, String>()
				params["ad_type"] = primaryAdInfo!!.type.toString()
				EventTracker.trackEventWithParams(context!!, "ad_result_show", params)
				AdCounter.getInstance().increment()
			}

		}
	}

	/**
	 * 广告点击
	 */
	fun reportAdClick() {
		primaryAdInfo?.let {
			context?.let {
				val params = HashMap<String, String>()
				params["ad_type"] = primaryAdInfo!!.type.toString()
				EventTracker.trackEventWithParams(context!!, "ad_result_click", params)
			}

		}
	}

	/**
	 * 展示二方广告
	 */
	fun reportAd2Show() {
		// Mirrors reportAdShow for secondAdInfo, using ad_result2_ event names.
		secondAdInfo?.let {
			context?.let {
				val params = HashMap<String, String>()
				params["ad_type"] = secondAdInfo!!.type.toString()
				EventTracker.trackEventWithParams(context!!, "ad_result2_show", params)
				AdCounter.getInstance().increment()
			}

		}
	}

	/**
	 * 二方广告点击
	 */
	fun reportAd2Click() {
		secondAdInfo?.let {
			context?.let {
				val params = HashMap<String, String>()
				params["ad_type"] = secondAdInfo!!.type.toString()
				EventTracker.trackEventWithParams(context!!, "ad_result2_click", params)
			}

		}
	}

	/**
	 * 结果视图点击
	 */
	fun reportResultViewClick(type: Int) {
		// Uses the view's own context, so this report is sent even while the context field is
		// still null.
		val params = HashMap<String, String>()
		params["type"] = type.toString()
		EventTracker.trackEventWithParams(getContext(), "result_view_click", params)
	}

	/**
	 * 结果视图展示
	 */
	fun reportResultViewShow(type: Int) {
		val params = HashMap<String, String>()
		params["type"] = type.toString()
		EventTracker.trackEventWithParams(getContext(), "result_view_show", params)
	}

	companion object
}
