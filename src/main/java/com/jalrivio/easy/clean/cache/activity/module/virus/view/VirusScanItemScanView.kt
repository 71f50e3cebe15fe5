/*
 * Shows a vertical conveyor of scan items. An RxJava interval ticks on the main thread, and on
 * each tick the next ScanItemBean is loaded into a view that enters at the wait slot, moves to the
 * scanning slot, then to the finish slot, and finally slides back and fades out so it can be
 * reused. Four ItemScanSingleView references (new, scanning, finish, wait) hold the views, and
 * animateViews rotates them after starting each slot's animation. Items should be added with
 * addItems and the callback set before startScan, because startScan only starts when the list is
 * non-empty. Progress and completion are reported through ScanCallback when each finish-slot move
 * ends.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean
import com.jalrivio.easy.clean.cache.common.util.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class VirusScanItemScanView : RelativeLayout {

    /**
     * Enters at the wait position with alpha 0 and fades in; after the rotation it becomes
     * newItemView and moves down on the next tick.
     */
    private var scanningItemView : ItemScanSingleView? = null
    private var newItemView : ItemScanSingleView? = null
    private var finishItemView : ItemScanSingleView? = null
    /**
     * Holds the view that has just left the finish slot; it slides back to the wait position and
     * fades out, then becomes scanningItemView so it can be refilled.
     */
    private var waitItemView : ItemScanSingleView? = null

    private lateinit var scanningPosition : View
    private lateinit var finishPosition : View
    private lateinit var waitPosition : View

    /**
     * Index of the next item for getNextItem; it only grows, so each item is handed out once.
     */
    private var itemIndex = 0

    private var context : Context? = null

    private val items = mutableListOf<ScanItemBean>()

    private var scanSubscription : Disposable? = null

    private var callback : ScanCallback ?= null

    /**
     * Count of finish-slot moves that have ended; both the interval filter and the onScanComplete
     * check read it.
     */
    private var animatedCount : Int = 0

    /**
     * Only applied through setIsShowFinish when a view is created, so changing it later does not
     * reach views that already exist and are reused.
     */
    private var waitFinish : Boolean = true

    constructor(context: Context): super(context){
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet){
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, i : Int): super(context, attributeSet, i){
        initViews(context)
    }

    /**
     * Hiding the view stops further ticks; animators that have already started keep running.
     */
    override fun setVisibility(visibility: Int) {
        if(visibility != View.VISIBLE){
            scanSubscription?.dispose()
        }

        super.setVisibility(visibility)
    }

    override fun onDetachedFromWindow() {
        scanSubscription?.dispose()
        super.onDetachedFromWindow()
    }

    private fun initViews(context: Context){
        this.context = context

        val rootView = LayoutInflater.from(context).inflate(R.layout.view_virus_scan_item_scan, this)

        finishPosition = rootView.findViewById<View>(R.id.virus_scan_item_scan_finish_position)
        scanningPosition = rootView.findViewById<View>(R.id.virus_scan_item_scan_scanning_position)
        waitPosition = rootView.findViewById<View>(R.id.virus_scan_item_scan_wait_position)
    }

    fun startScan(duration : Long = 700){
        // Starts at most once, because scanSubscription is never reset to null: later calls do
        // nothing, even after hiding or detaching has disposed it. With no items it does nothing.
        if(items.isNotEmpty() && scanSubscription == null){
            // Each tick feeds the next item in and shifts the item views one slot
            scanSubscription = Observable.interval(0L, duration, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(Predicate<Long> { animatedCount <= items.size })
                    .subscribe(Consumer<Long> { time ->

                    var scanItem = getNextItem()

                    // Only on the first tick: an extra view is created and a second item is taken,
                    // so the first tick fills two slots. With items A, B, C, the new view gets A
                    // at alpha 0.3 and B goes into the scanning view.
                    if(newItemView == null && scanItem != null){
                        newItemView = ItemScanSingleView(context!!)
                        newItemView?.setIsShowFinish(waitFinish)
                        val tempView = newItemView!!
                        tempView.setItem(scanItem)
                        tempView.alpha = 0.3f
                        tempView.setCallBack(object : ItemScanSingleView.ItemFoundCallBack{
                            override fun onItemFound(item: ScanItemBean) {
                                callback?.onItemFound(item)
                            }
                        })
                        addView(tempView)
                        tempView.x = waitPosition.x
                        tempView.y = waitPosition.y

                        scanItem = getNextItem()
                    }

                    if(scanItem != null){
                        // From the fourth tick on, this is the recycled view that faded out at the
                        // wait slot, so it is refilled and reset to the wait position instead of a
                        // new view being created.
                        if(scanningItemView != null){
                            scanningItemView!!.setItem(scanItem)
                            scanningItemView!!.alpha = 0f
                            scanningItemView!!.x = waitPosition.x
                            scanningItemView!!.y = waitPosition.y
                        } else {
                            scanningItemView = ItemScanSingleView(context!!)
                            scanningItemView!!.setIsShowFinish(waitFinish)
                            scanningItemView!!.setItem(scanItem)
                            scanningItemView!!.alpha = 0f
                            scanningItemView!!.setCallBack(object : ItemScanSingleView.ItemFoundCallBack{
                                override fun onItemFound(item: ScanItemBean) {
                                    callback?.onItemFound(item)
                                }
                            })

                            addView(scanningItemView)
                            scanningItemView!!.x = waitPosition.x
                            scanningItemView!!.y = waitPosition.y
                        }
                    } else {
                        // Once the list is used up, no view enters, and the rotation carries the
                        // empty slot along.
                        scanningItemView = null
                    }

                    animateViews()

                    }, Consumer<Throwable> {
                    e -> Logger.log(e.toString())
                })
        }
    }

    fun addItems(list : List<ScanItemBean>){
        items.addAll(list)
    }

    fun setCallBack(callBack: ScanCallback){
        this.callback = callBack
    }

    fun setWaitFinish(isWaitFinish : Boolean){
        this.waitFinish = isWaitFinish
    }

    /**
     * Returns null once every item has been handed out. Because items.size is read on each call,
     * items appended later by addItems are still picked up.
     */
    private fun getNextItem(): ScanItemBean? {
        if(itemIndex >= items.size){
            return null
        }

        val itemBean = items.get(itemIndex)
        itemIndex++
        return itemBean
    }

    private fun animateViews(){
        if(scanningItemView != null){
            // The 150 ms delay means the fade-in starts only after the 150 ms moves of the other
            // slots have finished.
            val alphaAni = ObjectAnimator.ofFloat(scanningItemView, "alpha", 0f, 0.3f)
            alphaAni.duration = 150L
            alphaAni.startDelay = 150L

            alphaAni.start()
        }

        if(newItemView != null){
            val newTranslateAni = ObjectAnimator.ofFloat(newItemView, "y", newItemView!!.y, scanningPosition.y)
            newTranslateAni.duration = 150L

            newTranslateAni.start()
            newItemView!!.startScanAnimation()
        }

        if(finishItemView != null){
            val finishTranslateAni = ObjectAnimator.ofFloat(finishItemView, "y", finishItemView!!.y, finishPosition.y)
            finishTranslateAni.duration = 150L
            finishTranslateAni.addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    animatedCount ++

                    if(animatedCount > items.size - 1){
                        callback?.onScanComplete()
                    }

                    callback?.onItemShown()
                }
            })

            finishTranslateAni.start()
            finishItemView!!.finishAnimation()
        }

        if(waitItemView != null){
            // The 75 ms delay plus the 75 ms duration ends together with the 150 ms moves of the
            // other slots.
            val waitTranslateAni = ObjectAnimator.ofFloat(waitItemView, "y", waitItemView!!.y, waitPosition.y)
            waitTranslateAni.duration = 75L
            waitTranslateAni.startDelay = 75L

            waitTranslateAni.start()
            waitItemView!!.fadeOut()
        }

        // Shift the views to their next slots for the following tick
        val tempScanningView = scanningItemView
        // The scanning view is saved first because newItemView takes its old value. After this,
        // the view that just faded in at the wait slot is the next tick's newItemView.
        scanningItemView = waitItemView
        waitItemView = finishItemView
        finishItemView = newItemView
        newItemView = tempScanningView
    }

    interface ScanCallback{
        fun onItemFound(item : ScanItemBean)
        fun onItemShown()
        fun onScanComplete()
    }
}
