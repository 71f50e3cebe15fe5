/*
 * A screen shown over the lock screen with the clock, date, battery level, charging animation and
 * an ad card. It is launched by handing an intent to PopupManager from start(). onCreate binds the
 * views, draws the battery, wires the ad listener and registers with EventBus. Battery, time-tick
 * and screen-state events then refresh the views and resume or pause ad reloading on the main
 * thread. finish destroys the ad and lets PopupAdManager decide whether an out-of-app dialog
 * follows. Back is ignored.
 */
package com.jalrivio.easy.clean.cache.activity.power;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.activity.base.BaseOutOfAppActivity;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ChargingShrinkView;
import com.jalrivio.easy.clean.cache.common.util.DeviceUtils;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.alert.AlertDialogManager;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.event.count.BatteryEvent;
import com.jalrivio.easy.clean.cache.event.count.TimeTickEvent;
import com.jalrivio.easy.clean.cache.event.count.ScreenStateEvent;
import com.jalrivio.easy.clean.cache.helper.DateUtil;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.PopupManager;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.model.BatteryStatus;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerLockActivity extends BaseOutOfAppActivity {

    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.battery_setting_btn)
    Button battery_setting_btn;
    @BindView(R.id.img_battery_outside)
    ImageView img_battery_outside;
    @BindView(R.id.battery_container)
    View battery_container;
    @BindView(R.id.tv_battery_time)
    TextView tv_battery_time;
    @BindView(R.id.charging_shrink_view)
    ChargingShrinkView charging_shrink_view;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmer_view_container;
    @BindView(R.id.tv_battery_number)
    TextView tv_battery_number;
    @BindView(R.id.ad_view)
    CommonShortCardAdView mAdView;

    public static void start(Context context) {
        context = context.getApplicationContext();
        // 开启自己
        Intent intent = new Intent(context, PowerLockActivity.class);
        PopupManager.getInstance().showPopup(context, intent);
    }

    /**
     * getClass() is resolved on the running instance, so a subclass would log under its own class
     * name.
     */
    private ClassLogger logger = ClassLogger.forClass(getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Showing over the lock screen is skipped entirely when Build.BRAND matches this string.
        // Otherwise API 28 and later use setShowWhenLocked, and older versions use the window
        // flag.
        if(!"vivo".equalsIgnoreCase(Build.BRAND)){
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setShowWhenLocked(true);
            }else{
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        // On Lollipop and later, the window draws its own system bar backgrounds so the navigation
        // bar can be set transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(getResources().getColor(R.color.colorTransparent));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        setContentView(R.layout.activity_power_lock);
        // Binding must come before updateBatteryViews and initAdView, because both dereference
        // bound views.
        ButterKnife.bind(this);
        updateBatteryViews();
        initAdView();
        // The registration is undone in onDestroy; until then, the subscriber methods below keep
        // receiving events, even while the activity is paused.
        EventBus.getDefault().register(this);
        EventTracker.trackEvent(this, "power_lock_show");
        // AdCounter is incremented once per creation, while a re-delivery through onNewIntent only
        // reports the show event again.
        AdCounter.getInstance().increment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EventTracker.trackEvent(this, "power_lock_show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAll();
        LocalService.ensureRunning(this);
        // The clock and battery are redrawn on every resume, but ad reloading is resumed only if
        // the screen is on at that moment.
        if (DeviceUtils.isScreenOn(this)) {
            reloadAd();
        }
    }

    /**
     * touchHelper is created in initAdView, and onTouchEvent uses it without a null check, so
     * initAdView must run in onCreate before any touch is delivered.
     */
    private TouchEventHelper touchHelper;

    private void initAdView() {
        touchHelper = new TouchEventHelper(this);
        // The charging animation is shown at start whatever the battery state is; later
        // BatteryEvent values switch between it and the shimmer.
        showCharging();
        mAdView.setOnAdEventListener(new CommonShortCardAdView.AdEventListener() {
            @Override
            public String getShowEventName() {
                return "ad_power_lock_show";
            }

            @Override
            public String getClickEventName() {
                return "ad_power_lock_click";
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAd();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        destroyAd();
        super.onDestroy();
    }

    @Override
    public void finish() {
        destroyAd();
        // An out-of-app dialog is tried only when the callback receives false. super.finish runs
        // as soon as onFinish returns, whether or not the callback has fired yet.
        PopupAdManager.getInstance().onFinish(aBoolean -> {
            if(!aBoolean){
                AlertDialogManager.getInstance().tryShowOutDialog(PowerLockActivity.this, false);
            }
        });
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChanged(BatteryEvent countBox) {
        updateBatteryViews();
        // A value of 0 shows the charging animation and 1 shows the shimmer; any other value only
        // redraws the battery views.
        if (countBox.value == 0) {
            showCharging();
        } else if (countBox.value == 1) {
            showShimmer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChanged(TimeTickEvent flag) {
        updateClock();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenAction(ScreenStateEvent index) {
        //这里需要做一下加载广告
        logger.debug("onScreenAction");
        // Position 0 reloads the ad and redraws the views, position 1 pauses reloading, and any
        // other position is ignored.
        if (index == null) {
            return;
        }
        if (index.position == 0) {
            logger.debug("onScreenAction SCREEN_ON");
            //亮屏，重新加载广告并刷新界面
            reloadAd();
            refreshAll();
        } else if (index.position == 1) {
            logger.debug("onScreenAction SCREEN_OFF");
            //灭屏，暂停广告
            pauseAd();
        }
    }

    private void updateBatteryViews() {
        if (tv_battery_number == null) {
            return;
        }
        BatteryStatus status = BatteryMonitor.getInstance().getStatus();
        if (status == null) {
            return;
        }
        tv_battery_number.setText(String.valueOf(status.level));
        // The level is clamped to 5..100 and scales a 123 dp width. For example, at 3x density
        // that width is 369 px: level 50 gives 369*50/100 = 184 px with integer division, and
        // level 3 is raised to 5, giving 18 px.
        int totalHeight = DisplayUtils.dipToPx(this, 123.0F);
        ViewGroup.LayoutParams layoutParams = battery_container.getLayoutParams();
        int levelPercent;
        if (status.level >= 100) {
            levelPercent = 100;
        } else {
            levelPercent = status.level <= 5 ? 5 : status.level;
        }
        layoutParams.width = totalHeight * levelPercent / 100;
        battery_container.setLayoutParams(layoutParams);

        if (status.isCharging) {
            // While charging, the remaining charge time is shown unless the level is 100 or the
            // battery reports full. When not charging, the level is formatted into the
            // not-charging string.
            if (status.level != 100 && !status.isBatteryFull) {
                String left = getResources().getString(R.string.charging_left_time);
                tv_battery_time.setText(String.format(left,
                        SizeFormatter.formatDuration(BatteryMonitor.getInstance().getRemainingChargeTime())));
            } else {
                tv_battery_time.setText(R.string.charging_full);
            }
        } else {
            tv_battery_time.setText(getString(R.string.charging_not_current, status.level));
        }
    }

    private void refreshAll() {
        updateBatteryViews();
        updateClock();
    }

    private void updateClock() {
        if (tv_time == null || tv_data == null) {
            return;
        }
        tv_time.setText(DateUtil.formatNow("HH:mm"));
        // The date uses a fixed pattern with literal month and day characters, followed by a space
        // and the weekday name.
        String dateMonth = DateUtil.formatNow("MM月dd日");
        String dateWeek = DateUtil.getWeekdayName();
        tv_data.setText(dateMonth + " " + dateWeek);
    }

    /**
     * showCharging and showShimmer mirror each other, each leaving exactly one of the two views
     * visible and animating. Only charging_shrink_view is null-checked.
     */
    private void showCharging() {
        if (charging_shrink_view == null) {
            return;
        }
        charging_shrink_view.setVisibility(View.VISIBLE);
        charging_shrink_view.startAnimation();
        shimmer_view_container.setVisibility(View.INVISIBLE);
        shimmer_view_container.stopShimmer();
    }

    private void showShimmer() {
        if (charging_shrink_view == null) {
            return;
        }
        charging_shrink_view.setVisibility(View.INVISIBLE);
        charging_shrink_view.stopAnimation();
        shimmer_view_container.setVisibility(View.VISIBLE);
        shimmer_view_container.startShimmer();
    }

    private void reloadAd() {
        logger.debug("startReloadAd");
        if (null == mAdView) {
            return;
        }

        // Reloading resumes for the LOCK ad position. pauseReload only stops reloading; the ad
        // itself is released only by destroyAd.
        mAdView.resumeReload(AdConfig.AdPosition.LOCK);
    }

    private void pauseAd() {
        if (null == mAdView) {
            return;
        }
        mAdView.pauseReload();
    }

    @OnClick(R.id.battery_setting_btn)
    public void onClickSetting() {
        // LauncherActivity is started with argument 2, and then this screen finishes, which also
        // destroys the ad and consults PopupAdManager.
        LauncherActivity.start(this, 2);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchHelper gets each event first; only events it does not consume reach the default
        // handling.
        if (touchHelper.handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void destroyAd() {
        // destroyAd is called from both finish and onDestroy, so mAdView.destroy can be invoked
        // twice for one activity.
        if (mAdView == null) {
            return;
        }
        mAdView.destroy();
    }

    /**
     * Back is swallowed, so the screen closes only through the settings button or another call to
     * finish.
     */
    @Override
    public void onBackPressed() {
    }
}
