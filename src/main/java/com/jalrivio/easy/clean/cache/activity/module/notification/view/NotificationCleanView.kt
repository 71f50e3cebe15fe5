/*
 * Shows the list of pending notifications to clear, lets the user choose entries, and plays a
 * delete animation before handing off to the activity's result screen. Construction inflates the
 * layout, disables the actions and loads the list on an IO coroutine, or in demo mode saves one
 * placeholder entry. updateViews then runs on the main thread to fill the adapter and enable the
 * actions if anything was found. Selection lives in each NotificationInfo's enabled flag, which
 * NotificationAdapter shares and reports through onSelectionChanged. Pressing the speed button
 * starts the animation and the background removal together; when the animation ends, a popup or
 * full-screen ad may run, and pendingAction holds what to do once an InterstitialCloseEvent with
 * index 1 arrives.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.jalrivio.easy.clean.cache.CleanApp
import com.jalrivio.easy.clean.cache.R
import com.jalrivio.easy.clean.cache.activity.module.notification.CleanNotificationActivity
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationHelper
import com.jalrivio.easy.clean.cache.activity.module.notification.adapter.NotificationAdapter
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo
import com.jalrivio.easy.clean.cache.cleaner.NotificationCleaner
import com.jalrivio.easy.clean.cache.core.PushPermissionManager
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter
import com.jalrivio.easy.clean.cache.dialog.LoadingDialog
import com.jalrivio.easy.clean.cache.helper.EventTracker
import com.jalrivio.easy.clean.cache.helper.RandomUtil
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig
import com.jalrivio.easy.clean.cache.adapter.SectionItemDecoration
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent
import com.jalrivio.easy.clean.cache.view.NumberScanHorizontalView
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView
import com.tendcloud.dot.DotOnclickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the adapter's SelectionListener. The adapter property is declared before the init
 * block, so it already exists when initViews binds it to the list.
 */
class NotificationCleanView constructor(private val activity: CleanNotificationActivity, attrs: AttributeSet?, private val isDemo: Boolean) :
    ConstraintLayout(activity, attrs), NotificationAdapter.SelectionListener {
    /**
     * Snapshot of the selection count taken when cleaning starts; onSelectionChanged uses a local
     * variable of the same name, not this field.
     */
    private var selectedCount: Int = 0
    private val numberScanView: NumberScanHorizontalView
    private val contentList: RecyclerView
    private val speedButton: Button
    private val selectIcon: ImageView
    /**
     * Starts true, so the first tap on the select icon clears every selection.
     */
    private var allSelected: Boolean = true
    private val emptyView: LinearLayout
    private val popupAdView: ResultPopupAdView
    /**
     * Set only when initViews asks the popup view to preload, and later used to decide whether the
     * popup stats report is sent.
     */
    private var popupAdRequested: Boolean = false
    private val settingIcon: ImageView
    private val deleteContainer: ConstraintLayout
    private val iconView: ImageView
    /**
     * Replaced wholesale by the IO load in non-demo mode; after each change it is handed to the
     * adapter again through setData.
     */
    private var notifications: MutableList<NotificationInfo> = mutableListOf()
    private val adapter: NotificationAdapter = NotificationAdapter(context, this)
    /**
     * Reflects the popup ad view's own state; closePopup dismisses it.
     */
    val isPopupShowing: Boolean get() = popupAdView.isShowing
    /**
     * Created on first use in initViews and dismissed by updateViews once loading finishes.
     */
    private val mLoadingDialog by lazy {
        LoadingDialog(activity).setMessage("删除中")
    }

    /**
     * For creating the view in code, where no XML attributes exist.
     */
    constructor(activity: CleanNotificationActivity, isDemo: Boolean) : this(activity, null, isDemo)

    /**
     * Every view must be found before initViews, which reads them at once. Inflating with
     * attachToRoot true makes this layout the parent of the inflated content.
     */
    init {
        LayoutInflater.from(activity).inflate(R.layout.fragment_notification_clean, this, true)
        numberScanView = findViewById(R.id.clean_notification_number_scan)
        contentList = findViewById(R.id.clean_notification_content_list)
        speedButton = findViewById(R.id.clean_notification_speed)
        selectIcon = findViewById(R.id.clean_notification_select)
        emptyView = findViewById(R.id.clean_notification_empty)
        popupAdView = findViewById(R.id.clean_notification_popup_ad_view)
        settingIcon = findViewById(R.id.clean_notification_setting)
        deleteContainer = findViewById(R.id.clean_notification_content_delete)
        iconView = findViewById(R.id.clean_notification_icon)
        initViews()
    }

    /**
     * Selection is stored as each entry's enabled flag. For example, 5 entries with 2 deselected
     * gives 3.
     */
    private fun getSelectedNum(): Int {
        var selectedNum = 0
        for (i in 0 until notifications.size) {
            if (notifications[i].isEnabled()) {
                selectedNum++
            }
        }
        return selectedNum
    }

    /**
     * 插屏广告关闭后执行待处理操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInterstitialAdClose(event: InterstitialCloseEvent) {
        // Other indexes are ignored. This runs on the main thread because handlePendingAction may
        // finish the activity or reset its view.
        if (event.index == 1) {
            handlePendingAction()
        }
    }

    private fun initViews() {
        val notificationManager =
            context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the posted notification with this fixed id as the screen opens.
        notificationManager.cancel(1005)

        // The dialog and the disabled state last until updateViews runs after the background work.
        // If the list comes back empty, the buttons stay disabled and the empty view stays
        // visible.
        mLoadingDialog.show()
        disableActions()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        contentList.layoutManager = layoutManager
        contentList.addItemDecoration(SectionItemDecoration(context))
        contentList.adapter = adapter
        if (isDemo) {
            val notificationInfo = NotificationInfo()
            notificationInfo.setPackageName(CleanApp.getInstance().packageName)
            notificationInfo.setName(activity.getString(R.string.notification_default_title))
            notificationInfo.setContent(activity.getString(R.string.notification_default_content))
            notificationInfo.setPriority(0)
            notifications = mutableListOf()
            notifications.add(notificationInfo)
            // Saving runs off the main thread, and updateViews is posted back to Main because it
            // touches views.
            GlobalScope.launch(Dispatchers.IO) {
                NotificationHelper.getInstance()!!.saveNotification(context, notificationInfo)
                withContext(Dispatchers.Main) {
                    updateViews()
                }
            }
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                // The loaded list replaces the field before updateViews reads it on Main.
                notifications = NotificationHelper.getInstance()!!.loadNotifications(context).toMutableList()
                withContext(Dispatchers.Main) {
                    updateViews()
                }
            }
        }
        numberScanView.setUnit("条通知")
        numberScanView.setState("可清理")
        // The popup is preloaded only when the remote rate check passes and the remote config flag
        // is off. Otherwise popupAdRequested stays false and no popup stats are reported.
        if(RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)){
            var useH5=RemoteConfigManager.getInstance().isEnabled()
            if(!useH5){
                popupAdRequested=true
                popupAdView.showPopup(null)
            }
        }

        settingIcon.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            activity.openWhiteList()
        });
        speedButton.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            startCleanAnimation()
        })
        selectIcon.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            toggleSelectAll()
        })
    }


    /**
     * An empty result goes straight to the sum animation and keeps the disabled state from
     * initViews. A non-empty result re-enables the button and the select icon and hides the empty
     * view. The loading dialog is dismissed in both cases.
     */
    private fun updateViews() {
        adapter.setData(notifications)
        if (notifications.isEmpty()) {
            showSumAnimation()
        }
        numberScanView.setNumber(notifications.size)
        if (notifications.isNotEmpty()) {
            speedButton.setBackgroundResource(R.drawable.bg_dialog_common_button_positive)
            speedButton.setTextColor(Color.parseColor("#FFFFFF"))
            speedButton.isEnabled = true
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_all)
            selectIcon.isEnabled = true
            emptyView.visibility = View.GONE
        }
        if (mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
    }

    fun closePopup() {
        popupAdView.onClickClose()
    }

    /**
     * Reverses the enabled branch of updateViews; the empty view stays shown until a non-empty
     * list arrives.
     */
    private fun disableActions() {
        speedButton.setBackgroundResource(R.drawable.bg_e2e2e2_radius6)
        speedButton.setTextColor(Color.parseColor("#B2B2B2"))
        speedButton.isEnabled = false
        selectIcon.setImageResource(R.drawable.item_delete_preview_select_none)
        selectIcon.isEnabled = false
        emptyView.visibility = View.VISIBLE
    }

    /**
     * The selection is counted before anything changes. The removal coroutine and the sum
     * animation start right after the animator set, so they run alongside the animation rather
     * than after it.
     */
    fun startCleanAnimation() {
        EventTracker.trackEvent(context, "notification_click_action")
        selectedCount = getSelectedNum()
        numberScanView.setState(R.string.cleanning_notification)
        val numberScanAlpha = ObjectAnimator.ofFloat(numberScanView, "alpha", 1f, 0f)
        numberScanAlpha.duration = 1500L
        var deleteCount: Int
        val layoutManager = contentList.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Estimates the number of rows on screen. For example, first visible 0 and last
            // visible 4 gives 4 - 0 + 2 = 6 passes of the loop below.
            deleteCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 2
        } else {
            deleteCount = adapter.itemCount
        }
        var needAnimItemCount = 0
        for (i in 0 until deleteCount) {
            // Indexes at or past the adapter's item count are skipped, but needAnimItemCount still
            // counts every pass, so it ends equal to deleteCount. Each row starts 300 ms after the
            // previous one: row 3 starts at 900 ms and ends at 1400 ms.
            if (i >= 0 && i < adapter.itemCount) {
                val itemView = contentList.getChildAt(i)
                // A null child, when fewer views are attached than the loop index, is skipped
                // without animating.
                if (itemView != null) {
                    val translationX =
                        ObjectAnimator.ofFloat(itemView, "x", itemView.x, -itemView.getWidth().toFloat())
                    val alphaTransition = ObjectAnimator.ofFloat(itemView, "alpha", 1f, 0f)
                    val itemAnim = AnimatorSet()
                    itemAnim.setInterpolator(LinearInterpolator())
                    itemAnim.setDuration(500L)
                    itemAnim.setStartDelay(300L * i)
                    itemAnim.play(translationX).with(alphaTransition)
                    itemAnim.start()
                }
            }
            needAnimItemCount++
        }
        val iconAlpha = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f)
        iconAlpha.duration = 500L

        val translationX =
            ObjectAnimator.ofFloat(contentList, "x", contentList.x, -contentList.getWidth().toFloat())
        // The list, delete area and icon fades begin after the last row's stagger. With 6 counted
        // passes, the delay is (6 - 1) * 300 = 1500 ms.
        translationX.startDelay = (needAnimItemCount - 1) * 300L
        translationX.duration = 500L
        val alphaTransition = ObjectAnimator.ofFloat(contentList, "alpha", 1f, 0f)
        alphaTransition.startDelay = (needAnimItemCount - 1) * 300L
        alphaTransition.duration = 500L
        val deleteAlphaTransition = ObjectAnimator.ofFloat(deleteContainer, "alpha", 1f, 0f)
        deleteAlphaTransition.startDelay = (needAnimItemCount - 1) * 300L
        deleteAlphaTransition.duration = 500L
        val deleteTranslateX = ObjectAnimator.ofFloat(
            deleteContainer,
            "x",
            deleteContainer.x,
            -deleteContainer.getWidth().toFloat()
        )
        deleteTranslateX.startDelay = (needAnimItemCount - 1) * 300L
        deleteTranslateX.duration = 500L
        val deleteAnimatorSet = AnimatorSet()
        deleteAnimatorSet.setInterpolator(AccelerateDecelerateInterpolator())
        // All six animators play together in one set, so onAnimationEnd fires only after the
        // latest one finishes. The number scan fade has no delay and lasts 1500 ms.
        deleteAnimatorSet.play(numberScanAlpha).with(translationX).with(alphaTransition).with(
            deleteAlphaTransition
        ).with(deleteTranslateX).with(iconAlpha)
        deleteAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Disabling the button as the set starts stops a second tap from starting another
                // run while it plays.
                speedButton.isEnabled = false
                contentList.setEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                iconView.visibility = View.GONE


                // The result page appears only once the whole set has ended.
                showResultPage()
            }
        })
        deleteAnimatorSet.start()
        cleanNotifications()
        showSumAnimation()
    }

    /**
     * Delegates to the activity; called both after an empty load and when cleaning starts.
     */
    private fun showSumAnimation() {
        activity.startSumAnimation()
    }

    /**
     * Runs NotificationCleaner first, then asks the activity to show the success view. The
     * callback decides which ad, if any, plays before completion continues.
     */
    private fun showResultPage(){
        NotificationCleaner.getInstance().run()
        activity.showCleanSuccess(object : CleanSuccessSumView.CallBack {
            override fun onAdReady(onCompletion: () -> Unit) {
                // 弹窗广告优先
                val popupAdShown = this@NotificationCleanView.popupAdView.setPopupAd(CleanCompletionCallback(onCompletion))
                if (popupAdShown || this@NotificationCleanView.tryShowFinishAd(1)) {
                    // 弹窗或全屏其中一个会播放，交由回调处理
                } else {
                    // With neither ad shown, no callback will call onCompletion, so it is called
                    // here directly.
                    onCompletion()
                }
                // 上报弹窗广告展示
                if (this@NotificationCleanView.popupAdRequested) {
                    // Reports whether the popup actually appeared, only for sessions that
                    // requested it in initViews.
                    StatsReporter.report(11, popupAdShown)
                }
            }

            override fun onFinish() {

            }

            override fun onHideFinished() {
                EventTracker.trackEvent(
                    context,
                    "notification_result_show"
                )
            }
        })
    }

    /**
     * Selected entries are removed and their packages collected. Unselected ones are re-enabled so
     * they start selected next time. setWhiteList always receives the packages just removed,
     * possibly an empty list.
     */
    private fun cleanNotifications() {
        // Runs on the IO dispatcher over the same list the UI reads, removing entries through
        // NotificationHelper one at a time.
        GlobalScope.launch(Dispatchers.IO) {
            var pkgNameCanEnable = mutableListOf<String>()
            for (notificationInfo in notifications) {
                if (notificationInfo.isEnabled()) {
                    pkgNameCanEnable.add(notificationInfo.getPackageName())
                    NotificationHelper.getInstance()!!.removeNotification(context, notificationInfo)
                } else {
                    notificationInfo.setEnabled(true)
                }
            }
            NotificationHelper.setWhiteList(pkgNameCanEnable)
        }
    }

    /**
     * 尝试展示完成页插屏广告。
     * @param action 1=返回清理页(resetSumView)  2=返回上一页(finish)
     * @return 是否已触发全屏广告展示
     */
    fun tryShowFinishAd(action: Int): Boolean {
        // pendingAction is set only when the ad is shown. A false result leaves it unchanged, so
        // the caller must continue on its own, as onAdReady does.
        val adShown = PushPermissionManager.getInstance().showFinishAdIfAllowed(activity)
        if (adShown) {
            pendingAction = action
        }
        return adShown
    }

    /**
     * 0 means nothing is pending; 1 and 2 follow the tryShowFinishAd documentation.
     */
    private var pendingAction = 0

    /**
     * 处理全屏广告关闭后的延迟操作。
     */
    fun handlePendingAction() {
        if (pendingAction == 2) {
            activity.finish()
        } else if (pendingAction == 1) {
            activity.resetSumView()
        }
        // Resetting to 0 makes a repeated close event do nothing.
        pendingAction = 0
    }

    /**
     * Sets every entry's enabled flag to the new state and refreshes the adapter. It does not go
     * through onSelectionChanged, so the icon and button are set directly here.
     */
    fun toggleSelectAll() {
        if (allSelected) {
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_none)
            allSelected = false
            for (i in 0 until notifications.size) {
                notifications[i].setEnabled(false)
            }

            speedButton.setEnabled(false)
        } else {
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_all)
            allSelected = true
            for (i in 0 until notifications.size) {
                notifications[i].setEnabled(true)
            }
            speedButton.setEnabled(true)
        }
        adapter.setData(notifications)
    }

    /**
     * allSelected ends true only when no entry is disabled; the loop breaks at the first disabled
     * one. With an empty list the loop does not run and allSelected keeps its earlier value.
     */
    override fun onSelectionChanged() {
        for (i in 0 until notifications.size) {
            val notificationInfo = notifications[i]
            if (!notificationInfo.isEnabled()) {
                allSelected = false
                break
            }
            allSelected = true
        }
        val selectedCount = getSelectedNum()
        // There are three icon states: all when every entry is selected, some for a partial
        // selection, and none with the button disabled. For example, 2 of 5 selected shows the
        // partial icon.
        if (selectedCount > 0) {
            speedButton.isEnabled = true
            if (selectedCount == notifications.size) {
                selectIcon.setImageResource(R.drawable.item_delete_preview_select_all)
            } else {
                selectIcon.setImageResource(R.drawable.item_delete_preview_select_some)
            }
        } else {
            speedButton.isEnabled = false
            selectIcon.setImageResource(R.drawable.item_delete_preview_select_none)
        }
    }
}
