package com.jalrivio.easy.clean.cache.activity.screenlock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseOutOfAppActivity;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ChargingShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo;
import com.jalrivio.easy.clean.cache.activity.power.TouchEventHelper;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.common.util.DeviceUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.jalrivio.easy.clean.cache.helper.DateUtil;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.PopupManager;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.StorageInfo;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.jalrivio.easy.clean.cache.event.count.BatteryEvent;
import com.jalrivio.easy.clean.cache.event.count.TimeTickEvent;
import com.jalrivio.easy.clean.cache.event.count.ScreenStateEvent;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.alert.AlertDialogManager;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLockActivity extends BaseOutOfAppActivity {
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.lock_setting_btn)
    Button lock_setting_btn;
    @BindView(R.id.charging_shrink_view)
    ChargingShrinkView charging_shrink_view;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmer_view_container;

    @BindView(R.id.ad_view)
    CommonShortCardAdView mAdView;

    @BindView(R.id.screen_item_view_speed)
    ScreenStateItemView mItemSpeed;
    @BindView(R.id.screen_item_view_cpu_cool)
    ScreenStateItemView mItemCPUCool;
    @BindView(R.id.screen_item_view_clean)
    ScreenStateItemView mItemClean;
    @BindView(R.id.screen_item_view_notification)
    ScreenStateItemView mItemNotification;
    
    private ClassLogger logger = ClassLogger.forClass(getClass());

    private TouchEventHelper touchGuard;

    
    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, ScreenLockActivity.class);
        
        PopupManager.getInstance().showPopup(appContext, intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.log("onCreate");
        Window window = getWindow();
        
        if (!("vivo".equalsIgnoreCase(Build.BRAND))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //大于等于 android 9.0 的版本
                setShowWhenLocked(true); //设置显示在锁屏界面之上
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置透明导航栏
            window.setNavigationBarColor(getResources().getColor(R.color.colorTransparent));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
       
        setContentView(R.layout.activity_screen_lock);
        
        ButterKnife.bind(this);

        initViews();
        updateItemStates();
        
        EventTracker.trackEvent5(this, "screen_lock_show");
        AdCounter.getInstance().increment();
        
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EventTracker.trackEvent5(this, "screen_lock_show");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        logger.log("onResume");
        LocalService.ensureRunning(this);
        
        updateTimeAndDate();
        updateItemStates();
        
        if (DeviceUtils.isScreenOn(this)) { // 屏幕不亮时候不重新加载广告
            reloadAd();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        logger.log("onPause");
        pauseAd();
    }

    private void initViews() {
        touchGuard = new TouchEventHelper(this);

        charging_shrink_view.tv_bottom.setText(R.string.slide_to_unlock);
        
        shimmer_view_container.startShimmer();
        updateTimeAndDate();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mItemNotification.setVisibility(View.VISIBLE);
        } else {
            mItemNotification.setVisibility(View.GONE);
        }

        mAdView.setOnAdEventListener(new CommonShortCardAdView.AdEventListener() {
            @Override
            public String getShowEventName() {
                return "ad_screen_lock_show";
            }
            
            @Override
            public String getClickEventName() {
                return "ad_screen_lock_click";
            }
        });
    }
    
    private void updateTimeAndDate() {
        if (tv_time == null) {
            return;
        }
        
        String formatNow = DateUtil.formatNow("HH:mm");
        tv_time.setText(formatNow);
        
        String week = DateUtil.getWeekdayName();
        String date = DateUtil.formatNow("MM月dd日");
        tv_data.setText(date + " " + week);
    }
    
    private void updateItemStates() {

        if (mItemSpeed != null) {
            SpeedCleaner.MemoryUsage result = (SpeedCleaner.MemoryUsage) SpeedCleaner.getStore().getResult();
            int usedPercent = result.usedPercent;
            mItemSpeed.setDesc(usedPercent + "%");
            //>50% 需要加速
            if (!SpeedCleaner.getStore().isRecentlyCleaned() && usedPercent > 50) {
                mItemSpeed.setBackgroundTheme(1);
            } else {
                mItemSpeed.setBackgroundTheme(0);
            }
        }
        
        if (mItemCPUCool != null) {
            int temperature = CpuCleaner.getStore().getResult();
            mItemCPUCool.setDesc(temperature + "℃");
            if (!CpuCleaner.getStore().isRecentlyCleaned() && temperature >= 30) {
                mItemCPUCool.setBackgroundTheme(1);
            } else {
                mItemCPUCool.setBackgroundTheme(0);
            }
        }
        
        if (mItemClean != null) {
            //当前存储空间占用
            StorageInfo.StorageSpace storageSpace = StorageInfo.getStorageSpace(this);
            int userPercent = 0;
            if (storageSpace.totalBytes == 0) {
                userPercent = 51 + RandomUtil.randomInt(30);
            } else {
                userPercent = (int) (storageSpace.usedBytes * 100L / storageSpace.totalBytes);
            }
            
            mItemClean.setDesc(userPercent + "%");
            if (!CacheCleaner.getStore().isRecentlyCleaned() && userPercent > 50) {
                mItemClean.setBackgroundTheme(1);
            } else {
                mItemClean.setBackgroundTheme(0);
            }
            
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mItemNotification == null) {
                return;
            }
            if (NotificationPermissionChecker.isGranted(this)) {
                List<NotificationInfo> list = NotificationHelper.getInstance().loadNotifications(this);
                if (list.size() == 0) {
                    mItemNotification.setBackgroundTheme(0);
                } else {
                    mItemNotification.setBackgroundTheme(1);
                }
                if (list.size() > 99) {
                    mItemNotification.setDesc("99+");
                } else {
                    mItemNotification.setDesc(String.valueOf(list.size()));
                }
                
            } else {
                mItemNotification.setBackgroundTheme(0);
                mItemNotification.setDescSize(getString(R.string.screen_notification_need_permission), 9);
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChange(BatteryEvent unused) {
        logger.log("onBatteryChange");
        updateItemStates();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenAction(ScreenStateEvent message) {
        logger.log("onScreenAction");
        if (message == null) {
            return;
        }
        if (message.position == 0) {
            logger.log("onScreenAction SCREEN_ON");
            reloadAd();
        } else if (message.position == 1) {
            logger.log("onScreenAction SCREEN_OFF");
            pauseAd();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChanged(TimeTickEvent unused) {
        updateTimeAndDate();
    }
    
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        
        destroyAd();
        
        logger.log("onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchGuard.handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @OnClick(R.id.lock_setting_btn)
    public void onClickSetting() {
        LauncherActivity.start(this, 1);
        this.finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        destroyAd();
        
        PopupAdManager.getInstance().onFinish(enabled -> {
            if (!enabled) {
                AlertDialogManager.getInstance().tryShowOutDialog(this, false);
            }
        });
        super.finish();
    }

    @OnClick({R.id.screen_item_view_speed, R.id.screen_item_view_cpu_cool, R.id.screen_item_view_clean,  R.id.screen_item_view_notification})
    public void onClickView(View view) {
        Intent intent = new Intent(this, LauncherActivity.class);
        switch (view.getId()){
            case R.id.screen_item_view_speed:{
                intent.putExtra("function_type", 4);
            }
            break;
            case R.id.screen_item_view_cpu_cool:{
                intent.putExtra("function_type", 2);
            }
            break;
            case R.id.screen_item_view_clean:{
                intent.putExtra("function_type", 1);
            }
            break;
            case R.id.screen_item_view_notification:{
                intent.putExtra("function_type", 3);
            }
            break;
            default:
                break;

        }
        intent.putExtra("from_type", 8);
        startActivity(intent);
        this.finish();
    }
    public void reloadAd() {
        logger.log("startReloadAd");
        if (mAdView != null) {
            mAdView.resumeReload(AdConfig.AdPosition.LOCK);
        }
    }
    
    private void pauseAd() {
        if (mAdView != null) {
            mAdView.pauseReload();
        }

    }
    
    public void destroyAd() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
