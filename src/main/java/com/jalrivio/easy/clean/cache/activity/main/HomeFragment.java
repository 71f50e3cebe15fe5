/*
 * Builds the home screen: it inflates one layout, caches its root view across view recreations,
 * binds child views with ButterKnife and routes taps on feature items to MainActivity methods. On
 * each resume it recomputes three things: the permission prompt, the alert styling of each feature
 * item (from HomeAlterManager's top keys and the cleaner stores), and ad reloading. The top
 * cleaning card is drawn by refreshCleanState, first at inflation and again whenever EventBus
 * delivers a clean-state event on the main thread. EventBus registration spans onCreate to
 * onDestroy, and onDestroy also destroys both ad views.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseFragment;
import com.jalrivio.easy.clean.cache.activity.main.clean.TopCleanEngineView;
import com.jalrivio.easy.clean.cache.activity.main.homeconfig.HomeAlterManager;
import com.jalrivio.easy.clean.cache.activity.main.view.ItemHorizonView;
import com.jalrivio.easy.clean.cache.activity.main.view.ItemView2;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.common.util.AnimatorHelper;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.core.FirstOpenTracker;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.event2.RefreshCleanStateEvent;
import com.jalrivio.easy.clean.cache.event.CacheCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.ScreenMetrics;
import com.jalrivio.easy.clean.cache.model.BatteryStatus;
import com.jalrivio.easy.clean.cache.permission.FloatWindowChecker;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.jalrivio.easy.clean.cache.permission.UsageAccessChecker;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.ObservableScrollView;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Shows the number of days since first open, set once in initViews.
     */
    @BindView(R.id.main_bottom_days)
    TextView mMainBottomDays;

    @BindView(R.id.main_scroll_view)
    ObservableScrollView mScrollView;
    @BindView(R.id.main_top_space)
    Space mTopSpace;
    @BindView(R.id.main_permission)
    ImageButton buttonPermission;
    @BindView(R.id.main_permission_popup)
    TextView mPermissionPopup;
    @BindView(R.id.main_permission_arrow)
    ImageView mPermissionPopupArrow;
    @BindView(R.id.main_top_clean_view)
    TopCleanEngineView mTopCleanView;
    @BindView(R.id.main_top_bg_view)
    GradientAnimationView mMainTopBgView;
    @BindView(R.id.main_item_speed_large)
    ItemHorizonView mItemSpeedLarge;
    @BindView(R.id.main_item_virus_large)
    ItemHorizonView mItemVirusLarge;
    @BindView(R.id.main_item_cool_large)
    ItemHorizonView mItemCoolLarge;

    @BindView(R.id.main_item_app)
    ItemView2 mItemApp;
    @BindView(R.id.main_item_deep_speed)
    ItemView2 mItemDeepSpeed;
    @BindView(R.id.main_item_battery)
    ItemView2 mItemBattery;

    @BindView(R.id.main_item_wifi)
    ItemView2 mItemWifi;
    @BindView(R.id.main_item_video)
    ItemView2 mItemVideo;
    @BindView(R.id.main_item_wechat)
    ItemView2 mItemWechat;

    @BindView(R.id.main_item_notification)
    ItemView2 mItemNotification;
    /**
     * Reloaded for the APP_HOME ad position, while mItemAdView below uses HOME_ITEM.
     */
    @BindView(R.id.home_card_ad)
    CommonShortCardAdView mAdView;
    @BindView(R.id.main_item_ad_view)
    CommonShortCardAdView mItemAdView;

    /**
     * Set during the first inflation to the host activity, or to the container's context when no
     * activity is attached.
     */
    private Context context;
    /**
     * Caches the inflated layout so binding, initViews and the first clean-state refresh happen
     * only once per fragment instance.
     */
    private View rootView;

    /**
     * Stays true after the first scheduling, so the popup is queued at most once per fragment
     * instance even though refreshPermissionState runs on every resume.
     */
    private boolean permissionPopupShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscriber methods receive events for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse the same view tree and its bound fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, rootView);
            adjustTopSpaceHeight();
            context = getActivity();
            if (context == null) {
                context = container.getContext();
            }
            initViews();
            // Passes animate=false, which makes refreshCleanState call showCacheResult with true
            // as its second argument.
            refreshCleanState(false, false);
        }

        // A reused rootView can still be attached to an earlier container. A View may have only
        // one parent, so returning it without detaching would make the framework's addView throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so permission changes made in system settings and new cleaner
        // results show up on return.
        super.onResume();
        refreshPermissionState();
        refreshItemStates();
        refreshAds();
    }

    /**
     * Adapters that page fragments report visibility here; refreshAds checks getUserVisibleHint
     * itself, so it must run after the super call stores the new value.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("setUserVisibleHint: isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            refreshAds();
        } else {
            pauseAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ad reloading stops whenever the fragment pauses, whatever its visibility hint is.
        pauseAds();
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no clean-state event is handled while the ads are torn down.
        EventBus.getDefault().unregister(this);
        destroyAds();
        super.onDestroy();
    }

    /**
     * Sets the spacer to the status bar height so content starts below a translucent status bar;
     * before KitKat the layout's own height is kept.
     */
    private void adjustTopSpaceHeight() {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The cast requires the spacer's parent in fragment_home to be a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTopSpace.getLayoutParams();
        lp.height = (int) ScreenMetrics.getStatusBarHeight(CleanApp.getInstance());
        mTopSpace.requestLayout();
    }

    /**
     * Each listed view id maps to one MainActivity method. The feature methods all receive 0.
     */
    @OnClick({R.id.main_item_cool_large, R.id.main_item_app, R.id.main_item_deep_speed, R.id.main_setting,
            R.id.main_permission, R.id.main_item_video, R.id.main_item_speed_large, R.id.main_item_virus_large,
            R.id.main_item_battery, R.id.main_item_wifi, R.id.main_item_notification, R.id.main_item_wechat})
    public void onClickItemView(View view) {
        // The cast requires the host to be MainActivity; a detached fragment (null activity)
        // ignores the click.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.main_item_app:
                activity.showApp(0);
                break;
            case R.id.main_item_deep_speed:
                activity.showDeepSpeed(0);
                break;
            case R.id.main_item_battery:
                activity.showBattery(0);
                break;
            case R.id.main_setting:
                activity.openSettings();
                break;
            case R.id.main_permission:
                activity.requestPermission();
                break;
            case R.id.main_item_speed_large:
                activity.showSpeed(0);
                break;
            case R.id.main_item_virus_large:
                activity.showVirus(0);
                break;
            case R.id.main_item_cool_large:
                activity.showCool(0);
                break;
            case R.id.main_item_wifi:
                activity.showWifi(0);
                break;
            case R.id.main_item_video:
                activity.showVideo(0);
                break;
            case R.id.main_item_notification:
                activity.showNotification(0);
                break;
            case R.id.main_item_wechat:
                activity.showWechat(0);
                break;
        }
    }

    private void initViews() {
        mScrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(ObservableScrollView scrollView, boolean touching, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }

            @Override
            public void onScrollStateChanged(ObservableScrollView scrollView, int newState) {
            }
        });

        // Tapping the scan control on the top card asks the host activity to start a scan, but
        // only while the fragment is attached.
        mTopCleanView.setOnClickScanListener(() -> {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.startScan(0);
            }
        });

        mMainBottomDays.setText(String.valueOf(FirstOpenTracker.getInstance().getDaysSinceFirstOpen()));
    }

    /**
     * Highlights each feature item whose key appears in HomeAlterManager's top key list, and
     * resets the others to their plain state. Because every branch writes both the message or
     * subtitle and the theme, an item returns to normal once its key leaves the list.
     */
    private void refreshItemStates() {
        // 加速
        List<String> keys = HomeAlterManager.INSTANCE.getTopKeys();
        if (keys.contains(HomeAlterManager.INSTANCE.getSpeedKey())) {
            // The store result is cast to MemoryUsage; with usedPercent 73 the message reads
            // "73%".
            SpeedCleaner.MemoryUsage result = (SpeedCleaner.MemoryUsage) SpeedCleaner.getStore().getResult();
            mItemSpeedLarge.setMessage(String.format("%d%%", result.usedPercent));
        } else {
            mItemSpeedLarge.setMessage(null);
        }
        // 杀毒，安全风险
        if (keys.contains(HomeAlterManager.INSTANCE.getVirusKey())) {
            VirusCleaner.ThreatList result = VirusCleaner.getStore().getResult();
            mItemVirusLarge.setMessage(result.getThreatCount() + "项风险");
        }else{
            mItemVirusLarge.setMessage(null);
        }
        // 降温
        if (keys.contains(HomeAlterManager.INSTANCE.getCpuKey())) {
            // %d requires the CPU store's result to be an integer type, otherwise String.format
            // throws IllegalFormatConversionException; a value of 45 shows as "45℃".
            mItemCoolLarge.setMessage(String.format("%d℃", CpuCleaner.getStore().getResult()));
        }else{
            mItemCoolLarge.setMessage(null);
        }
        // 电量
        BatteryStatus status = BatteryMonitor.getInstance().getStatus();
        // Both conditions must hold, and the level check is strict. At level 42 with the power key
        // present, the item uses theme 1 with a bold orange "42%"; at level 50 it falls back to
        // the default subtitle and theme 0.
        if (keys.contains(HomeAlterManager.INSTANCE.getPowerKey()) && status.level < 50) {
            mItemBattery.setActionTheme(1);
            mItemBattery.setSubtitle(Html.fromHtml("手机电量仅剩" +
                    "<b><font color='#FF5C00'>" + status.level + "%</font></b>"));
        } else {
            mItemBattery.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_battery_subtitle));
            mItemBattery.setActionTheme(0);
        }
        // 微信
        if (keys.contains(HomeAlterManager.INSTANCE.getWechatKey())) {
            mItemWechat.setActionTheme(1);
            mItemWechat.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_wechat_subtitle_orange));
        } else {
            mItemWechat.setActionTheme(0);
            mItemWechat.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_wechat_subtitle_blue));
        }
        // 视频
        if (keys.contains(HomeAlterManager.INSTANCE.getVideoKey())) {
            mItemVideo.setActionTheme(1);
            mItemVideo.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_video_subtitle_orange));
        } else {
            mItemVideo.setActionTheme(0);
            mItemVideo.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_video_subtitle_blue));
        }
        // WiFi
        if (keys.contains(HomeAlterManager.INSTANCE.getWifiKey())) {
            mItemWifi.setActionTheme(1);
            mItemWifi.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_wifi_subtitle_orange));
        } else {
            mItemWifi.setActionTheme(0);
            mItemWifi.setSubtitle(CleanApp.getInstance().getString(R.string.main_item_wifi_subtitle_blue));
        }
        // 通知
        if (keys.contains(HomeAlterManager.INSTANCE.getNotificationKey())) {
            mItemNotification.setActionTheme(1);
        } else {
            mItemNotification.setActionTheme(0);
        }
        // The refresh is posted to run after this pass, so the virus message set above shows the
        // result read before this refresh.
        mItemVirusLarge.post(() -> VirusCleaner.getStore().refresh());
        // The same RemoteConfigManager flag that hides the app item also makes refreshAds return
        // early.
        if (RemoteConfigManager.getInstance().isEnabled()) {
            mItemApp.setVisibility(View.GONE);
        } else {
            mItemApp.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCleanState(RefreshCleanStateEvent info) {
        // The event's firstScan flag is passed through, and the card always animates.
        refreshCleanState(true, info.firstScan);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCleanStateFormState(CacheCleanStateEvent flag) {
        // The event's content is ignored; any cache clean-state event triggers an animated refresh
        // that skips the first-scan branch.
        refreshCleanState(true, false);
    }

    /**
     * The first matching case wins. With firstScan, the background animates and the first-scan
     * card shows without checking cleaning state. Next, a recent clean resets progress to 0 and
     * shows today's total. Otherwise the background animates and the cached scan result is shown,
     * or showHiddenFound when no scan result exists yet. The animate flag reaches showCacheResult
     * inverted: animate=true passes false.
     */
    public void refreshCleanState(boolean animate, boolean firstScan) {
        if (firstScan) {
            mMainTopBgView.animate(3000);
            mTopCleanView.showFirstScan();
            return;
        }
        if (CacheCleaner.getStore().isRecentlyCleaned()) { // 刚刚清理完成
            mMainTopBgView.setProgress(0);
            mTopCleanView.showTodayTotal();
        } else {
            mMainTopBgView.animate(3000);
            JunkScanResult scanResult = CacheScanner.getInstance().getScanResult();
            if (scanResult != null) {
                if (animate) {
                    mTopCleanView.showCacheResult(scanResult, false);
                } else {
                    mTopCleanView.showCacheResult(scanResult, true);
                }
            } else {
                mTopCleanView.showHiddenFound();
            }
        }
    }

    private void refreshPermissionState() {
        // Returns early while the views are not yet bound.
        if (buttonPermission == null) {
            return;
        }

        // Defaults of true mean that before Lollipop only the float-window check decides the
        // outcome.
        boolean usageGranted = true;
        boolean notificationGranted = true;
        boolean floatGranted;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 使用情况权限
            if (UsageAccessChecker.isSupported(CleanApp.getInstance())
                    && !UsageAccessChecker.isGranted(CleanApp.getInstance())) {
                usageGranted = false;
            }

            // 通知权限
            if (!usageGranted || !NotificationPermissionChecker.isGranted(CleanApp.getInstance())) {
                notificationGranted = false;
            }
        }

        // 浮窗权限
        if (notificationGranted
                && FloatWindowChecker.isGranted(CleanApp.getInstance())) {
            floatGranted = true;
        } else {
            floatGranted = false;
        }

        // 引导开启权限
        if (floatGranted) { // 全部授权
            buttonPermission.setVisibility(View.GONE);
        } else {
            buttonPermission.setVisibility(View.VISIBLE);
            if (!permissionPopupShown) {
                permissionPopupShown = true;
                // Both delayed actions are posted together, so the popup appears at 2 seconds
                // (while the button pulses) and hides at 5 seconds, staying visible for about 3
                // seconds.
                mPermissionPopup.postDelayed(() -> {
                    mPermissionPopup.setVisibility(View.VISIBLE);
                    mPermissionPopupArrow.setVisibility(View.VISIBLE);
                    AnimatorHelper.pulse(buttonPermission, 0.9f, 1.1f, 30f, 2000);
                }, 2000);
                mPermissionPopup.postDelayed(() -> {
                    // INVISIBLE keeps the popup's layout space, while the arrow is removed
                    // entirely with GONE.
                    mPermissionPopup.setVisibility(View.INVISIBLE);
                    mPermissionPopupArrow.setVisibility(View.GONE);
                }, 5000);
            }
        }

        // The notification item is shown only on Lollipop and above, the same versions where the
        // notification check above runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mItemNotification.setVisibility(View.VISIBLE);
        } else {
            mItemNotification.setVisibility(View.GONE);
        }
    }

    public void refreshAds() {
        // setUserVisibleHint can call this before the views are bound, which is why each ad view
        // is null-checked below.
        if (!this.getUserVisibleHint()) {
            return;
        }
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return;
        }
        // Each ad view reloads only when its own position's AdConfig reports ready; one ready
        // position does not depend on the other.
        if (mItemAdView != null && AdConfig.getInstance(AdConfig.AdPosition.HOME_ITEM).isReady()) {
            mItemAdView.resumeReload(AdConfig.AdPosition.HOME_ITEM);
        }
        if (mAdView != null && AdConfig.getInstance(AdConfig.AdPosition.APP_HOME).isReady()) {
            mAdView.resumeReload(AdConfig.AdPosition.APP_HOME);
        }
    }

    /**
     * Unlike refreshAds, pausing runs without visibility or remote-config checks, so any running
     * reload is stopped.
     */
    private void pauseAds() {
        if (mItemAdView != null) {
            mItemAdView.pauseReload();
        }
        if (mAdView != null) {
            mAdView.pauseReload();
        }
    }

    /**
     * Called from onDestroy; the null checks let it run even if the views were never bound.
     */
    public void destroyAds() {
        if (mItemAdView != null) {
            mItemAdView.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
