/*
 * A single scan row that shows an item's name beside a loading icon, which spins and then settles
 * into a check or warning icon. setItem binds the item and resets the icon. startScanAnimation
 * starts an endless spin and fades and grows the row in; finishAnimation fades and shrinks it
 * back, and fadeOut then hides it. isShowFinish picks when the result appears: 350 ms after the
 * entry animation ends when true, or as the exit animation starts when false. A warning item is
 * reported through the callback at that same moment, so setItem must be called before either
 * animation.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean

class ItemScanSingleView(context: Context) : LinearLayout(context) {

    private lateinit var iconView: ImageView
    private lateinit var nameText: TextView

    private var item: ScanItemBean? = null
    /**
     * Holds the entry, exit or fade animation so the next one can cancel it; the spin is kept
     * apart in itemAnimator so those cancels leave it running.
     */
    private var currentAnimator: Animator? = null
    private var itemAnimator: ObjectAnimator? = null
    private var isWarning:Boolean = false
    /**
     * Defaults to true, so the result is shown on entry unless a caller sets it to false.
     */
    private var isShowFinish = true

    private var callBack:ItemFoundCallBack? = null

    interface ItemFoundCallBack{
        fun onItemFound(item: ScanItemBean)
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val content =
                LayoutInflater.from(context).inflate(R.layout.view_virus_scan_item_scan_single, this)
        iconView = content.findViewById(R.id.virus_scan_item_scan_single_icon)
        nameText = content.findViewById(R.id.virus_scan_item_scan_single_name)
        iconView.setImageDrawable(resources.getDrawable(R.drawable.view_speed_test_loading,null))
    }

    fun setItem(item: ScanItemBean){
        this.item = item
        nameText.text = item.name
        isWarning = item.isWarning
        // Restores the loading icon, because a reused row may still show the previous item's check
        // or warning icon.
        iconView.setImageDrawable(resources.getDrawable(R.drawable.view_speed_test_loading,null))
    }

    fun setCallBack(callBack:ItemFoundCallBack){
        this.callBack = callBack
    }

    fun setIsShowFinish(isShowFinish:Boolean){
        this.isShowFinish = isShowFinish
    }

    /**
     * The row rises from 0.3 alpha and the shrunk icon scale to full over 150 ms, while the icon
     * keeps spinning until the result replaces it.
     */
    fun startScanAnimation(){
        startRotation()

        val alpha = ObjectAnimator.ofFloat(this, "alpha", 0.3F, 1F)
        val scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 0.68421054F, 1F)
        val scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 0.68421054F, 1F)
        val animatorSet = AnimatorSet()
        animatorSet.play(alpha).with(scaleX).with(scaleY)
        animatorSet.setDuration(150)
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                if(isShowFinish){
                    if(isWarning){
                        // The callback fires at once, while the icon swap below waits 350 ms, so
                        // the listener learns of a warning about 500 ms after start but before the
                        // icon changes.
                        callBack?.onItemFound(item!!)
                    }
                    iconView.postDelayed(object : Runnable {
                        override fun run() {
                            // Stopping the spin and zeroing the rotation leaves the result icon
                            // upright rather than at whatever angle the spin reached.
                            itemAnimator?.cancel()
                            iconView.rotation = 0F
                            if (isWarning) {
                                iconView.setImageDrawable(resources.getDrawable(R.drawable.virus_scan_item_scan_warning,null))
                            } else {
                                iconView.setImageDrawable(resources.getDrawable(R.drawable.virus_scan_item_scan_check,null))
                            }
                        }
                    }, 350)
                }
            }
        })
        currentAnimator = animatorSet
        currentAnimator?.start()
    }

    fun finishAnimation() {
        // On Android, a cancelled AnimatorSet still calls onAnimationEnd, so ending the entry
        // early here still posts the result when isShowFinish is true.
        cancelCurrentAnimation()
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 1F, 0.3F)
        val scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1F, 0.68421054F)
        val scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1F, 0.68421054F)
        val animatorSet = AnimatorSet()
        animatorSet.play(alpha).with(scaleX).with(scaleY)
        animatorSet.setDuration(150)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // In this mode the result and the warning callback are deferred from entry to the
                // start of the exit animation.
                if(!isShowFinish){
                    if(isWarning){
                        callBack?.onItemFound(item!!)
                    }
                    itemAnimator?.cancel()
                    iconView.rotation = 0F
                    if (isWarning) {
                        iconView.setImageDrawable(resources.getDrawable(R.drawable.virus_scan_item_scan_warning,null))
                    } else {
                        iconView.setImageDrawable(resources.getDrawable(R.drawable.virus_scan_item_scan_check,null))
                    }
                }
            }
        })
        currentAnimator = animatorSet
        currentAnimator?.start()
    }

    fun fadeOut() {
        cancelCurrentAnimation()
        // Starts at 0.3 because that is where finishAnimation leaves the alpha, so it is meant to
        // follow it; it runs in 75 ms, half the other steps.
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 0.3F, 0F)
        alpha.duration = 75
        currentAnimator = alpha
        currentAnimator?.start()
    }

    private fun cancelCurrentAnimation(){
        // Only a running animation is cancelled, so calling this before any animation exists or
        // after one ends does nothing.
        if (currentAnimator?.isRunning == true) {
            currentAnimator?.cancel()
        }
    }

    private fun startRotation() {
        // Thirty full turns over 45000 ms is one turn every 1.5 s; the linear interpolator keeps
        // that speed even, and restarting from 0 after 10800 degrees shows no jump.
        itemAnimator = ObjectAnimator.ofFloat(this.iconView, "rotation", 0F, 30 * 360F)
        itemAnimator?.duration = 45000
        itemAnimator?.interpolator = LinearInterpolator()
        itemAnimator?.repeatMode = ValueAnimator.RESTART
        itemAnimator?.repeatCount = Animation.INFINITE
        itemAnimator?.start()
    }

}
