/*
 * Drives the animated header of the clean screen: a pulsing halo, a spinning flabellum image and a
 * button whose subtitle counts up a junk size while its text colors fade from blue to red. Each
 * public show method first cancels every running animator, then writes its starting text and
 * starts the animations it needs. The halo repeats forever and the other two animations run once.
 * All of them live in nullable fields, so the next show call can stop them. Taps on the button
 * layout are logged as an event and then passed to the registered scan listener.
 */
package com.jalrivio.easy.clean.cache.activity.main.clean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.model.CleanSectionModel
import com.jalrivio.easy.clean.cache.helper.SizeFormatter
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.net.JunkScanResult
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner
import com.tencent.mmkv.MMKV
import com.tendcloud.dot.DotOnclickListener

//顶部动画布局
class TopCleanEngineView : ConstraintLayout, CleanEngineContract {
    //头部动画
    private lateinit var haloView: ImageView
    //腰间盘
    private lateinit var flabellumView: ImageView
    //文字按钮
    private lateinit var btnLayout: LinearLayout
    //按钮标题
    private lateinit var btnText: TextView
    //按钮子标题
    private lateinit var btnSubtext: TextView

    //腰间盘旋转动画
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Holds the running flabellum rotation and is cleared to null when it ends or is cancelled.
     */
    private var flabelAnimator: ObjectAnimator? = null

    //头部动画集合
    private var haloAnimatorSet: AnimatorSet? = null

    //更新按钮数值动画
    private var numberAnimator: ValueAnimator? = null

    //监听
    private var scanListener: CleanEngineContract.OnClickScanListener? = null
    /**
     * The evaluator is created on the first color update and then reused for every frame after it.
     */
    private val evaluatorLazy = lazy { ArgbEvaluator() }
    private val mEvaluator by evaluatorLazy
    /**
     * Kept so the animation callbacks can read color resources.
     */
    private val hostContext: Context

    /**
     * Each constructor runs initViews, so all lateinit views are bound before any show method or
     * click can touch them.
     */
    constructor(context: Context) : super(context) {
        hostContext = context
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        hostContext = context
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        hostContext = context
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search them.
        val view = LayoutInflater.from(context).inflate(R.layout.view_main_clean_engine, this)
        haloView = view.findViewById(R.id.main_clean_engine_halo)
        flabellumView = view.findViewById(R.id.main_clean_engine_flabellum)
        btnLayout = view.findViewById(R.id.main_clean_engine_layout)
        btnText = view.findViewById(R.id.main_clean_engine_text)
        btnSubtext = view.findViewById(R.id.main_clean_engine_info)
        // This must come after btnLayout is assigned, because reading a lateinit field before that
        // throws.
        setupClickListener()
    }


    /**
     * 显示缓存扫描结果
     */
    fun showCacheResult(scanResult: JunkScanResult, isShowFirst: Boolean) {
        // Cancel first so the old animators stop writing into the same views. A cancelled number
        // animator still runs its end listener, which sets the old final text. That is why the
        // subtitle is written after this call.
        cancelAnimations()
        val size = CleanSectionModel.calculateCacheSize(CleanSectionModel.createCacheList(scanResult))
        val sizeResult = SizeFormatter.toSizeResult(size)
        // The count starts at 0 in the final unit, and the type 1 animation then raises it to the
        // full number.
        btnSubtext.text = "0${sizeResult.unit}垃圾待清理"
        startFlabelRotation()
        startHaloAnimation()
        startNumberAnimation(sizeResult, 1)
    }

    /**
     * 显示每日累计扫描结果
     */
    fun showTodayTotal() {
        cancelAnimations()
        val size = CacheCleaner.getInstance().dailyCleanSize
        // Colors are set after cancelAnimations, because that call can fire the number animator's
        // end listener and turn both texts red.
        btnText.setTextColor(hostContext.resources.getColor(R.color.color_2979ff))
        btnSubtext.setTextColor(hostContext.resources.getColor(R.color.color_5c90e7))
        val sizeResult = SizeFormatter.formatSize(size)
        btnSubtext.text = "今日累计清理$sizeResult"
        // Only the halo runs here. The flabellum stays still and the text keeps the blue colors
        // set above.
        startHaloAnimation()
    }

    /**
     * 显示暗藏扫描结果
     */
    fun showHiddenFound() {
        cancelAnimations()
        btnSubtext.text = "发现大量隐藏垃圾文件"
        startFlabelRotation()
        startHaloAnimation()
        // With a null size, the update listener only fades the colors, so the subtitle set above
        // stays unchanged.
        startNumberAnimation(null, 0)
    }

    /**
     * 显示首次扫描结果
     */
    fun showFirstScan() {
        cancelAnimations()
        // A stored 0, or a missing key, means no first size exists yet.
        var firstCacheSize = MMKV.defaultMMKV().decodeLong(KEY_FIRST_CACHE_SIZE, 0)
        if (firstCacheSize == 0.toLong()) {
            // 首次随机 300MB ~ 500MB
            val initSize = 314572800L + (209715200L * Math.random()).toLong()
            firstCacheSize = initSize
            MMKV.defaultMMKV().encode(KEY_FIRST_CACHE_SIZE, initSize)
        }
        // 每次再随机增加 0 ~ 30MB
        val randomAdd = (31457280L * Math.random()).toLong()
        val initSize = firstCacheSize + randomAdd
        val sizeResult = SizeFormatter.toSizeResult(initSize)
        btnSubtext.text = "发现0${sizeResult.unit}垃圾"
        startFlabelRotation()
        startHaloAnimation()
        startNumberAnimation(sizeResult, 2)
    }

    fun setOnClickScanListener(onClickScanListener: CleanEngineContract.OnClickScanListener?) {
        this.scanListener = onClickScanListener
    }

    /**
     * Four turns means 1440 degrees in 5000 ms, slowing toward the end because of the interpolator
     * below.
     */
    private val rotationCount = 4f
    private val rotateDuration = 5000

    /**
     * 腰间盘旋转
     */
    private fun startFlabelRotation() {
        flabelAnimator = ObjectAnimator.ofFloat(flabellumView, "rotation", 0f, 360f * rotationCount)
        flabelAnimator?.duration = rotateDuration.toLong()
        flabelAnimator?.interpolator = LinearOutSlowInInterpolator()
        flabelAnimator?.addListener(object : AnimatorListenerAdapter() {
            // Android also calls onAnimationEnd after a cancel, so cancelAnimations leaves this
            // field null too.
            override fun onAnimationEnd(animation: Animator) {
                flabelAnimator = null
            }
        })
        flabelAnimator?.start()
    }

    /**
     * 停止腰间盘旋转
     */
    private fun cancelAnimations() {
        // Animators that are null are skipped by the safe calls, so this can run before any
        // animation has started.
        rotateAnimator?.cancel()
        flabelAnimator?.cancel()
        numberAnimator?.cancel()
        haloAnimatorSet?.cancel()
    }

    private val haloMaxScale = 1.4f
    private val haloDuration = 2000

    /**
     * 头部动画
     */
    private fun startHaloAnimation() {
        // Each cycle grows the halo from 0.6 to 1.4 times its size, speeding up as it grows.
        val scaleXs = ObjectAnimator.ofFloat(haloView, "scaleX", 0.6f, haloMaxScale)
        val scaleYs = ObjectAnimator.ofFloat(haloView, "scaleY", 0.6f, haloMaxScale)
        val alphas =
                ObjectAnimator.ofFloat(haloView, "alpha", 1f, 1f, 1f, 1f, 1f, 1f, 0f)
        // All three animators repeat forever, so the halo runs until cancelAnimations stops it.
        scaleXs.repeatCount = ValueAnimator.INFINITE
        scaleXs.repeatMode = ValueAnimator.RESTART
        scaleXs.interpolator = AccelerateInterpolator()
        scaleXs.duration = haloDuration.toLong()
        scaleYs.repeatMode = ValueAnimator.RESTART
        scaleYs.repeatCount = ValueAnimator.INFINITE
        scaleYs.interpolator = AccelerateInterpolator()
        scaleYs.duration = haloDuration.toLong()
        alphas.repeatCount = ValueAnimator.INFINITE
        alphas.repeatMode = ValueAnimator.RESTART
        alphas.duration = haloDuration.toLong()
        haloAnimatorSet = AnimatorSet()
        // Chaining with makes all three start together as one set.
        haloAnimatorSet?.play(scaleXs)?.with(scaleYs)?.with(alphas)
        haloAnimatorSet?.start()
    }

    /**
     * @param type 0=暗藏扫描;1=缓存扫描;2=首次扫描;
     */
    private fun startNumberAnimation(sizeResult: SizeFormatter.SizeResult?, type: Int) {
        // The value runs from 0 to 100 as a percent over 3 seconds.
        numberAnimator = ValueAnimator.ofFloat(0f, 100f)
        numberAnimator?.duration = 3000
        numberAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Both colors blend from blue to red by the same fraction, value / 100.
            val textColor = mEvaluator.evaluate(value / 100f,
                    hostContext.resources.getColor(R.color.color_2979ff),
                    hostContext.resources.getColor(R.color.color_e15247)) as Int
            val subTextColor = mEvaluator.evaluate(value / 100f,
                    hostContext.resources.getColor(R.color.color_5c90e7),
                    hostContext.resources.getColor(R.color.color_bd7772)) as Int
            if (sizeResult != null) {
                var newValue = 0f
                try {
                    // For example, a number of 420 at value 50 shows 210. If the conversion
                    // throws, the count shows 0 for that frame.
                    newValue = sizeResult.number.toFloat() * value / 100f
                } catch (e: Exception) {
                }
                // Type 0 falls through here, so only the colors change.
                when (type) {
                    1 -> {
                        btnSubtext.text = "${newValue.toInt()}${sizeResult.unit}垃圾待清理"
                    }
                    2 -> {
                        btnSubtext.text = "发现${newValue.toInt()}${sizeResult.unit}垃圾"
                    }
                }
            }
            btnText.setTextColor(textColor)
            btnSubtext.setTextColor(subTextColor)
        }
        numberAnimator?.addListener(object : AnimatorListenerAdapter() {
            // On end, and also on cancel, the colors are set to exactly red and the text to the
            // exact number, because toInt in the last frame can round the count down.
            override fun onAnimationEnd(animation: Animator) {
                btnText.setTextColor(hostContext.resources.getColor(R.color.color_e15247))
                btnSubtext.setTextColor(hostContext.resources.getColor(R.color.color_bd7772))
                if (sizeResult != null) {
                    when (type) {
                        1 -> {
                            btnSubtext.text = "${sizeResult.number}${sizeResult.unit}垃圾待清理"
                        }
                        2 -> {
                            btnSubtext.text = "发现${sizeResult.number}${sizeResult.unit}垃圾"
                        }
                    }
                }
            }
        })
        numberAnimator?.start()
    }

    companion object {
        /**
         * MMKV key under which the first generated base size is kept.
         */
        private const val KEY_FIRST_CACHE_SIZE = "qlql_first_cache_size"
    }

    private fun setupClickListener() {
        // The tap is logged as an event before the listener is called. If no listener is set, the
        // tap only logs.
        btnLayout.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            EventTracker.trackEvent5(context, "home_click_clean_now")
            scanListener?.onScanClick()
        }))
    }
}
