/*
 * Shows a cleaning-success summary that animates in and then hands the screen to either a
 * full-height cover ad or an ad result view. Construction inflates the layout, reads styled
 * attributes and builds the result view from the factory using the attribute type. startAnimation
 * or playHideAnimation runs the intro, then waits for the callback's onAdReady continuation before
 * finishAnimation, which tries showCoverAd and falls back to showResultView. hideResultCover later
 * swaps a shown cover for the result view. The callBack and the coverAdShown flag are shared by
 * all these steps.
 */
package com.jalrivio.easy.clean.cache.view.result

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.base.result.AdResultView
import com.jalrivio.easy.clean.cache.ad.display.AdConfig
import com.jalrivio.easy.clean.cache.ad.display.AdConfig.AdPosition
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView
import com.jalrivio.easy.clean.cache.view.result.factory.ResultViewFactory

class CleanSuccessSumView : ConstraintLayout {
    private lateinit var mResultView: AdResultView
    private lateinit var mSuccessSubtitle: TextView
    private lateinit var mSuccessTitle: TextView
    private lateinit var mSuccessUnit: TextView
    private lateinit var mSuccessHelp: TextView
    private lateinit var mSuccessIcon: CleanSuccessPopView
    private lateinit var mSuccessInfo: ConstraintLayout
    private lateinit var mResultEmptyView: LinearLayout
    private lateinit var mStarShineView: CleanSuccessStarShineView
    private lateinit var mResultCoverAdView: CommonShortCardAdView
    /**
     * Optional; when null, each step that would wait on onAdReady proceeds to finishAnimation at
     * once.
     */
    private var callBack: CallBack? = null
    private lateinit var mContext: Context
    /**
     * Set only after a cover ad renders and cleared by hideResultCover, so it decides whether
     * hideResultCover has anything to slide away.
     */
    private var coverAdShown = false
    /**
     * Read from styleable index 0 (default 0) before initResultView passes it to the factory.
     */
    private var type = 0


    constructor(context: Context) : this(context, null)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }


    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        val root = LayoutInflater.from(context).inflate(R.layout.view_clean_result_sum, this, true)
        mResultView = root.findViewById(R.id.clean_sum_result)
        mSuccessInfo = root.findViewById(R.id.clean_sum_info)
        mSuccessTitle = root.findViewById(R.id.clean_sum_result_title)
        mSuccessUnit = root.findViewById(R.id.clean_sum_result_unit)
        mSuccessSubtitle = root.findViewById(R.id.clean_sum_result_subtitle)
        mSuccessIcon = root.findViewById(R.id.clean_sum_icon)
        mStarShineView = root.findViewById(R.id.clean_star_shine)
        mResultCoverAdView = root.findViewById(R.id.result_cover_ad_view)
        mResultEmptyView = root.findViewById(R.id.clean_sum_result_empty)
        mSuccessHelp = root.findViewById(R.id.clean_sum_result_help)
        // Without attrs the layout's own texts and sizes stay, and type stays 0.
        if (attrs != null) {
            val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.clean_success_sum_view)
            if (typedArray != null) {

                val subtitle = typedArray.getString(1)
                val unit = typedArray.getString(4)
                // Missing sizes default to dp converted to px, e.g. 60dp at density 2 gives 120px;
                // setTextSize uses COMPLEX_UNIT_PX, so no further scaling happens.
                val title = typedArray.getDimension(3, DisplayUtils.dpToPx(context, 60f).toFloat())
                val subtitleSize = typedArray.getDimension(2, DisplayUtils.dpToPx(context, 20f).toFloat())
                type = typedArray.getInt(0, 0)

                mSuccessSubtitle.text = subtitle
                mSuccessUnit.text = unit
                mSuccessTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title)
                mSuccessSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize)
                typedArray.recycle()
            }

        }
        // Must follow the attribute read, because it depends on type.
        initResultView()
    }


    /**
     * Icon and info fade in together over 300 ms while the icon animation and star shine play; the
     * hand-off is posted 2000 ms later.
     */
    fun startAnimation() {
        mSuccessIcon.playAnimation()
        mStarShineView.startShine()

        val anim1 = ObjectAnimator.ofFloat(mSuccessIcon, "alpha", 0f, 1f)
        val anim2 = ObjectAnimator.ofFloat(mSuccessInfo, "alpha", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        animatorSet.play(anim1).with(anim2)
        animatorSet.start()
        // With a callback, finishAnimation runs only when the callback invokes the lambda; if it
        // never does, the view stays on the success state.
        mSuccessIcon.postDelayed({
            if (callBack != null) {
                callBack!!.onAdReady {
                    finishAnimation()
                }
            } else {
                finishAnimation()
            }
        }, 2000)
    }


    /**
     * Alternative intro that hides the icon first, which makes finishAnimation take its GONE
     * branch and skip fading the icon.
     */
    fun playHideAnimation() {
        mSuccessIcon.visibility = View.GONE
        mStarShineView.visibility = View.GONE
        val startY = mSuccessInfo.y
        // Targets 5dp above the top edge, e.g. -15px at density 3.
        val endY = -DisplayUtils.dpToPx(mContext, 5f).toFloat()
        val alphaAnim = ObjectAnimator.ofFloat(mSuccessInfo, "alpha", 0f, 1f)
        val transAnim = ObjectAnimator.ofFloat(mSuccessInfo, "y", startY, endY)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = if (callBack != null) {
                callBack!!.onAdReady {
                    finishAnimation()
                }
            } else {
                finishAnimation()
            }
        })
        animatorSet.play(alphaAnim).with(transAnim)
        animatorSet.start()
    }

    /**
     * onFinish is reported before any cover or result view is shown.
     */
    fun finishAnimation() {
        mStarShineView.stopShine()
        mStarShineView.visibility = View.GONE
        if (callBack != null) {
            callBack!!.onFinish()
        }
        val alphaStart: Float
        val startY = mSuccessInfo.y
        val endY = -DisplayUtils.dpToPx(mContext, 5f).toFloat()

        // A GONE icon means playHideAnimation already moved the info block, so the cover or result
        // view is shown without another animation.
        if (mSuccessIcon.visibility == View.GONE) {
            // Show Cover
            if (!showCoverAd()) {
                showResultView()
            }
        } else {
            // This branch is reached only when the icon is not GONE, so alphaStart is 1f here.
            alphaStart = if (mSuccessIcon.visibility == View.GONE) 0f else 1f
            val alphaEnd = 0f
            val alphaAnim = ObjectAnimator.ofFloat(mSuccessIcon, "alpha", alphaStart, alphaEnd)
            val transAnim = ObjectAnimator.ofFloat(mSuccessInfo, "y", startY, endY)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            animatorSet.play(alphaAnim).with(transAnim)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Show Cover
                    if (!showCoverAd()) {
                        showResultView()
                    }
                }
            })
            animatorSet.start()
        }
    }

    /**
     * 隐藏adcover
     * @return 是否成功隐藏
     */

    fun hideResultCover(): Boolean {
        // The result view is made visible and asked to load immediately. The cover then slides
        // down by the view height over 300 ms, the result view slides up over 300 ms, and
        // onHideFinished fires after both.
        if (coverAdShown) {
            val anim = ObjectAnimator.ofFloat(mResultCoverAdView, "translationY", 0f, height.toFloat())
            anim.duration = 300
            // 开始显示
            mResultView.visibility = View.VISIBLE
            mResultView.loadAd()
            // Parks the result view off-screen, because animIn starts only after the cover's 300
            // ms slide; otherwise it would sit at rest during that slide.
            mResultView.y = height.toFloat()
            val animIn = ObjectAnimator.ofFloat(mResultView, "translationY", height.toFloat(), 0f)
            animIn.duration = 300
            val set = AnimatorSet()
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (callBack != null) {
                        callBack!!.onHideFinished()
                    }
                }
            })
            set.playSequentially(anim, animIn)
            set.start()
            // Cleared before the animation ends, so a repeated call returns false while it still
            // runs.
            coverAdShown = false
            return true
        }
        return false
    }


    /**
     * Returns false when the RESULT_COVER ad is not ready or fails to render, which makes the
     * caller fall back to showResultView.
     */
    private fun showCoverAd(): Boolean {
        // check ad load
        if (!AdConfig.getInstance(AdPosition.RESULT_COVER).isReady()) {
            return false
        }

        val adRequest =
                AdConfig.getInstance(AdPosition.RESULT_COVER).getAd()
        val adReady = mResultCoverAdView.renderAd(adRequest, AdPosition.RESULT_COVER)
        if (adReady) {
            coverAdShown = true
            mResultCoverAdView.visibility = View.VISIBLE
            // Starts one view height down so the 500 ms slide brings the cover up from the bottom.
            mResultCoverAdView.y = height.toFloat()
            val anim = ObjectAnimator.ofFloat(mResultCoverAdView, "translationY", height.toFloat(), 0f)
            anim.duration = 500
            anim.addListener(object : AnimatorListenerAdapter() {})
            anim.start()

        }

        return adReady
    }

    /**
     * If the result view already has an ad, the empty view is shown and the result view slides
     * only to 117dp above the bottom, e.g. height 1920px at density 3 gives endY 1920-351=1569.
     * Otherwise it is shown, loads, and slides fully to 0. Both paths report onHideFinished after
     * 500 ms.
     */
    private fun showResultView() {
        val animator = if (mResultView.isAdLoaded()) {
            mResultEmptyView.visibility = View.VISIBLE
            // 计算位置
            val endY = (height - DisplayUtils.dpToPx(mContext, 117f))
            ObjectAnimator.ofFloat(mResultView, "translationY", height.toFloat(), endY.toFloat())
        } else {
            mResultView.visibility = View.VISIBLE
            mResultView.loadAd()
            ObjectAnimator.ofFloat(mResultView, "translationY", height.toFloat(), 0f)
        }
        animator.apply {
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (callBack != null) {
                        callBack!!.onHideFinished()
                    }
                }
            })
            start()
        }
    }


    /**
     * onFinish marks the start of finishAnimation. onAdReady receives the continuation that must
     * be invoked to move on. onHideFinished follows the final slide of the result view.
     */
    interface CallBack {
        fun onFinish()

        fun onAdReady(cb: () -> Unit)

        fun onHideFinished()
    }


    /**
     * If the factory returns null, mResultView keeps the inflated view. Otherwise the reference
     * moves to the new view, which is added at full size with a 5dp top margin and hidden until
     * shown; the inflated view stays in the hierarchy.
     */
    private fun initResultView() {
        ResultViewFactory.createResultView(mContext, type)?.apply {
            mResultView = this
            val params = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            )
            params.topMargin = DisplayUtils.dpToPx(this@CleanSuccessSumView.context, 5f)
            this@CleanSuccessSumView.addView(mResultView, params)
            mResultView.visibility = View.GONE
        }
    }

    /**
     * The setters return this so calls can be chained.
     */
    fun setTitle(title: String): CleanSuccessSumView {
        mSuccessTitle.text = title
        return this
    }

    fun setSubtitle(subtitle: String): CleanSuccessSumView {
        mSuccessSubtitle.text = subtitle
        return this
    }

    fun setUnit(unit: String): CleanSuccessSumView {
        mSuccessUnit.text = unit
        return this
    }

    fun setHelp(help: String): CleanSuccessSumView {
        mSuccessHelp.text = help
        return this
    }

    fun setCallBack(cb: CallBack): CleanSuccessSumView {
        callBack = cb
        return this
    }

    /**
     * Only forwards to the current result view; it neither rebuilds it through the factory nor
     * changes the type field.
     */
    fun setType(type: Int) {
        mResultView.setType(type)
    }

    /**
     * Preloads the cover ad so that a later showCoverAd can find it ready.
     */
    fun reset() {
        mResultView.showAd()
        AdConfig.getInstance(AdPosition.RESULT_COVER).preload()
    }

    /**
     * Forwards to the result view's hideAd; start and setData likewise only forward to it.
     */
    fun stop() {
        mResultView.hideAd()
    }

    fun start() {
        mResultView.refresh()
    }

    fun setData(data: Any?) {
        mResultView.setData(data)
    }
}
