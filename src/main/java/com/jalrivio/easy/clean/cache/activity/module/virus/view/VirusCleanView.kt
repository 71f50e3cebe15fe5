/*
 * Runs a timed cleaning display. startClean spins two rings in opposite directions without end and
 * drives a 0 to 99 counter on the main thread, naming one of the items given to addItems at evenly
 * spaced ticks. When the counter's stream completes, the registered VirusCleanCallBack gets
 * onCleanFinished. Hiding the view disposes the counter and cancels the rings, so a hidden view
 * never reports completion.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class VirusCleanView : ConstraintLayout {

    private lateinit var edgeRingView: ImageView
    private lateinit var middleRingView: ImageView
    private lateinit var progressView: TextView
    private lateinit var infoView: TextView

    private var ringAnimatorSet: AnimatorSet? = null

    private var callBack: VirusCleanCallBack? = null
    private var timerSubscription: Disposable? = null

    /**
     * Kept equal to the size of virusItems by addItems.
     */
    private var itemCount: Int = 0
    /**
     * Grows only through addItems; the counter reads its current size on every tick.
     */
    private val virusItems = mutableListOf<ScanItemBean>()

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_virus_clean, this)
        edgeRingView = contentView.findViewById(R.id.virus_clean_ring_edge)
        middleRingView = contentView.findViewById(R.id.virus_clean_ring_middle)
        infoView = contentView.findViewById(R.id.virus_clean_info)
        progressView = contentView.findViewById(R.id.virus_clean_percent)
        progressView.text = "0"
    }

    fun addItems(items: List<ScanItemBean>): VirusCleanView {
        virusItems.addAll(items)
        itemCount = virusItems.size
        return this
    }

    fun startClean() {
        //ring animations
        val edgeRingAnim = ObjectAnimator.ofFloat(edgeRingView, "rotation", 0f, 360f)
        val middleRingAnim = ObjectAnimator.ofFloat(middleRingView, "rotation", 360f, 0f)
        edgeRingAnim.repeatCount = ObjectAnimator.INFINITE
        edgeRingAnim.repeatMode = ObjectAnimator.RESTART
        middleRingAnim.repeatCount = ObjectAnimator.INFINITE
        middleRingAnim.repeatMode = ObjectAnimator.RESTART
        ringAnimatorSet = AnimatorSet()
        ringAnimatorSet?.play(edgeRingAnim)?.with(middleRingAnim)
        // The set's duration applies to both rings, so each makes one full turn every 2000 ms.
        ringAnimatorSet?.duration = 2000
        ringAnimatorSet?.start()

        //progress subscription
        timerSubscription = Observable.intervalRange(0L, 100L, 0L, 30L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ progress ->
                    progressView.text = "${progress.toInt()}"
                    // show the next item each time the progress passes another step
                    val step = Math.ceil(100.0 / virusItems.size).toInt()
                    // intervalRange emits 0 to 99, the first at once and then every 30 ms, so the
                    // count lasts about 3 s and never shows 100; the emptiness check runs first,
                    // so an empty list names nothing.
                    if (virusItems.isNotEmpty() && progress.toInt() % step == 0) {
                        // step is ceil(100 / count): with 3 items it is 34, so ticks 0, 34 and 68
                        // name items 0, 1 and 2. Since the last tick is 99 and step is at least
                        // 100 / count, the index stays below the count; with more than 100 items
                        // step is 1 and only the first 100 are named.
                        val virusIndex = progress.toInt() / step
                        infoView.text = "正在修复${virusItems[virusIndex].name}..."
                    }
                }, VirusCleanErrorIgnorer, { callBack?.onCleanFinished() })
    }

    /**
     * callBack is read only when the counter completes, so it must be set before then.
     */
    fun setCallBack(callBack: VirusCleanCallBack) {
        this.callBack = callBack
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Disposing the timer means onComplete never runs, so onCleanFinished is skipped, and
        // cancelling leaves the rings at their current angles.
        if (visibility != View.VISIBLE) {
            timerSubscription?.dispose()
            ringAnimatorSet?.cancel()
        }
    }

    interface VirusCleanCallBack {
        fun onCleanFinished()
    }
}
