/*
 * Animates a speedometer needle that jitters around the speed set by setSpeed and then drops back
 * to zero. startAnimation runs an RxJava interval that computes each random reading on the io
 * scheduler. It handles each reading on the main thread, updating the text and animating the
 * needle from the previous angle to the new one. lastAngle holds the needle position between these
 * animations. The subscription is disposed when the animation restarts and when the view is
 * detached.
 */
package com.jalrivio.easy.clean.cache.activity.module.wifi.view

import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils
import com.jalrivio.easy.clean.cache.common.util.Logger
import com.jalrivio.easy.clean.cache.helper.RandomUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class WifiSpeedTestView : ConstraintLayout {
    private lateinit var pointer: ImageView
    private lateinit var speedText: TextView
    private lateinit var meterImage: ImageView


    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_wifi_speed_test, this)

        pointer = view.findViewById(R.id.wifi_speed_test_pointer)
        speedText = view.findViewById(R.id.wifi_speed_test_speed)
        meterImage = view.findViewById(R.id.wifi_speed_test_meter)
        initPointer()
    }


    /**
     * A rotation of 270 degrees is the needle position for a speed of zero.
     */
    private val startAngle = 270f

    private var lastAngle: Float = startAngle

    // Emits a random speed around the current one every interval, then moves the pointer back to zero
    fun startAnimation() {
        speedText.text = 0.toString()
        speedSubscription?.dispose()
        // The count is ceil(5000 / 500) - 2 = 8 readings, emitted at 0, 500, …, 3500 ms. Each
        // pointer animation also lasts 500 ms, so the moves run back to back.
        speedSubscription = Observable.intervalRange(0L, Math.ceil((METER_ZERO_TO_FULL / interval).toDouble()).toLong() - 2, 0L, interval.toLong(), TimeUnit.MILLISECONDS)
                .map(Function<Long, Float> {
                    increasing = (RandomUtil.randomInt(2)) > 0.5f
                    // speed itself is never updated here, so every reading is the set speed plus
                    // or minus 0 to 4. Speed 12 gives readings from 8 to 16, clamped to the range
                    // 0 to 20.
                    var newSpeed = if (increasing) speed + getRandomSpeed() else speed - getRandomSpeed()
                    if (newSpeed < 0) {
                        newSpeed = 0f
                    } else if (newSpeed > VERY_FAST_SPEED) {
                        newSpeed = VERY_FAST_SPEED
                    }
                    newSpeed
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Float> {
                    // The text drops the fraction, so a reading of 15.0 shows as "15".
                    speedText.text = it.toInt().toString()
                    val angle = toAngle(it)
                    Logger.log("${lastAngle}, ${angle}, ${angle - lastAngle}")
                    val animator = ObjectAnimator.ofFloat(pointer, "rotation", lastAngle, angle)
                    animator.duration = interval.toLong()
                    animator.start()
                    lastAngle = angle
                }, Consumer<Throwable> { Logger.log(it.toString()) }, Action {
                    // The return to zero waits one interval so the last step's animation can
                    // finish first. The final text shows the Float set by setSpeed, e.g. "12.0".
                    this@WifiSpeedTestView.postDelayed({
                        val animator = ObjectAnimator.ofFloat(pointer, "rotation", lastAngle, startAngle)
                        animator.duration = interval.toLong()
                        animator.start()
                        lastAngle = startAngle
                        speedText.text = speed.toString()
                    }, interval.toLong())
                })

    }

    /**
     * The mapping is linear over 180 degrees: speed 0 gives 270, 10 gives 360 and 20 gives 450.
     */
    private fun toAngle(speed: Float): Float {
        return METER_AVERAGE_ANGLE * (speed / VERY_FAST_SPEED) + startAngle
    }


    private var speed: Float = 0f

    private var speedSubscription: Disposable? = null

    private fun getRandomSpeed(): Int {
        // Math.random() is in [0, 1), so the result is a whole number from 0 to 4.
        return (Math.random() * 5).toInt()
    }

    /**
     * This value is both the centre of the random readings and the text shown at the end, so set
     * it before startAnimation.
     */
    fun setSpeed(vel: Float) {
        speed = vel
    }

    override fun onDetachedFromWindow() {
        // Disposing stops any further readings and the completion action; it must run before the
        // superclass detach.
        speedSubscription?.dispose()
        super.onDetachedFromWindow()
    }

    private val interval = 500f
    private var increasing = true

    private fun initPointer() {
        // Both pivots are 150 dp, so the needle turns around the point 150 dp right of and 150 dp
        // below its top-left corner.
        pointer.pivotY = DisplayUtils.dp2px(context, 150f).toFloat()
        pointer.pivotX = DisplayUtils.dp2px(context, 150f).toFloat()
        pointer.rotation = startAngle
    }

    companion object {

        /**
         * Divided by the 500 ms interval, this sets how many readings a run emits.
         */
        private const val METER_ZERO_TO_FULL = 5000f
        private const val MAX_SPEED_IN_TEST = 20f
        /**
         * Serves both as the upper clamp for readings and as the full-scale speed in toAngle.
         */
        private const val VERY_FAST_SPEED = MAX_SPEED_IN_TEST
        const val METER_AVERAGE_ANGLE = 180f
    }
}
