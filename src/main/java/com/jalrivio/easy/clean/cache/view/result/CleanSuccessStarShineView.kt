/*
 * Flashes a star image at random spots inside this view's bounds. A layout listener records the
 * bounds and then removes itself. startShine runs an RxJava interval that skips ticks until those
 * bounds are known and hands each tick to the main thread. There placeStar moves a single reused
 * star image and plays a pulse that grows, then shrinks and fades. stopShine cancels the interval
 * and removes the children.
 */
package com.jalrivio.easy.clean.cache.view.result

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.common.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CleanSuccessStarShineView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {
    private var starImage: ImageView? = null
    private var timer: Disposable? = null
    private var starTop: Int = 0
    private var starBottom: Int = 0
    private var starLeft: Int = 0
    private var starRight: Int = 0

    /**
     * Lazy, so that the listener object can refer to itself through this property when it
     * unregisters.
     */
    private val mLayoutListener: OnLayoutChangeListener by lazy {
        object : OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                starTop = top
                starBottom = bottom
                starLeft = left
                starRight = right
                // Unregisters once the four values no longer sum to zero, so the first laid-out
                // bounds are kept for later ticks.
                if (starTop + starBottom + starLeft + starRight != 0) view.removeOnLayoutChangeListener(mLayoutListener)
            }
        }
    }

    init {
        registerLayoutListener()
    }

    private fun registerLayoutListener() {
        this.addOnLayoutChangeListener(mLayoutListener)
    }

    fun startShine() {
        // Emits 10 ticks, the first at once and then one every 500 ms, so the stars span about 4.5
        // s; stopShine cancels the returned Disposable.
        timer = Observable.intervalRange(0, 10, 0, 500, TimeUnit.MILLISECONDS)
                .filter(Predicate<Long> { t: Long -> starTop + starBottom + starLeft + starRight != 0 })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { t: Long ->
                    placeStar((Math.random() * (this.starRight - this.starLeft)).toInt(), (Math.random() * (this.starBottom - this.starTop)).toInt())
                }, Consumer<Throwable> { throwable: Throwable? -> Logger.log(throwable.toString()) })
    }

    fun stopShine() {
        timer?.dispose()
        view.removeAllViews()
    }

    private fun placeStar(x: Int, y: Int) {
        // The star image is created and added only once; later calls move it and animate it again.
        if (starImage == null) {
            starImage = ImageView(mContext)

            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            starImage?.layoutParams = layoutParams
            starImage?.setImageDrawable(mContext.getDrawable(R.drawable.clean_result_star))

            this.addView(starImage)
        }

        starImage?.x = x.toFloat()
        starImage?.y = y.toFloat()

        val transparentChange = ObjectAnimator.ofFloat(starImage!!, "scaleX", 0f, 1f)
        transparentChange.repeatMode = ValueAnimator.REVERSE
        transparentChange.repeatCount = 1

        val scaleXAnimator = ObjectAnimator.ofFloat(starImage!!, "scaleY", 0f, 1f)
        scaleXAnimator.repeatMode = ValueAnimator.REVERSE
        scaleXAnimator.repeatCount = 1

        val scaleYAnimator = ObjectAnimator.ofFloat(starImage!!, "alpha", 0f, 1f)
        scaleYAnimator.repeatMode = ValueAnimator.REVERSE
        scaleYAnimator.repeatCount = 1

        // Each child animator takes the 400 ms duration and reverses once, so scale and alpha go
        // from 0 to 1 and back to 0 over 800 ms.
        val animationSet = AnimatorSet()
        animationSet.play(scaleYAnimator).with(transparentChange).with(scaleXAnimator)
        animationSet.duration = 400
        animationSet.start()
    }

    // This view as the group its layout listener is registered on
    private val view: ViewGroup
        get() = this
}
