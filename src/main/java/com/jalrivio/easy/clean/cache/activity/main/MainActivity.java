/*
 * Hosts the app's three bottom tabs over a ViewPager and routes start intents and the exit to
 * other screens. onCreate builds the tabs, starts the installed-app scan, shows the floating ad
 * and registers a receiver for the Home key. It then handles the start intent and runs the consent
 * chain: terms, then missing runtime permissions, then one guide. The chain's last step is reached
 * either right after consent or from onRequestPermissionsResult, so showGuides has two callers.
 * handleIntent maps the extras to a feature screen through startModule, which forwards from_type;
 * onNewIntent sends later intents the same way, and back goes through an exit dialog from
 * AlertDialogManager or straight to the bye screen.
 */
package com.jalrivio.easy.clean.cache.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.bye.ByeActivity;
import com.jalrivio.easy.clean.cache.activity.main.view.TabEntity;
import com.jalrivio.easy.clean.cache.activity.module.appmanager.AppManagerActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.BatterySaveActivity;
import com.jalrivio.easy.clean.cache.activity.module.appmanager.AppManagerActivity;
import com.jalrivio.easy.clean.cache.activity.module.cache.CleanCacheActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.CPUCoolActivity;
import com.jalrivio.easy.clean.cache.activity.module.notification.CleanNotificationActivity;
import com.jalrivio.easy.clean.cache.activity.module.speed.SpeedActivity;
import com.jalrivio.easy.clean.cache.activity.module.speeddeep.SpeedDeepActivity;
import com.jalrivio.easy.clean.cache.activity.module.video.CleanVideoActivity;
import com.jalrivio.easy.clean.cache.activity.module.virus.CleanVirusActivity;
import com.jalrivio.easy.clean.cache.activity.module.wechat.CleanWechatActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.CleanWifiAcitivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSafeScanActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSpeedActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSpeedTestActivity;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionActivity;
import com.jalrivio.easy.clean.cache.activity.popup.PopupActivity;
import com.jalrivio.easy.clean.cache.activity.setting.SettingFragmentActivity;
import com.jalrivio.easy.clean.cache.ad.display.HomeFloatAdManager;
import com.jalrivio.easy.clean.cache.alert.AlertDialogManager;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.core.AutoStartHelper;
import com.jalrivio.easy.clean.cache.core.LiveWallpaperManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationContent;
import com.jalrivio.easy.clean.cache.dialog.BaseDialog;
import com.jalrivio.easy.clean.cache.event2.RefreshCleanStateEvent;
import com.jalrivio.easy.clean.cache.helper.ScreenActions;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.view.dialog.PopupContainerView;
import com.jalrivio.easy.clean.cache.view.dialog.PopupContentView;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main screen: bottom tabs over a ViewPager of the home pages. It also opens the feature a
 * notification, pop-up or lock screen asked for ("function_type", with "from_type" handed on), and
 * the settings when a lock screen's settings button started the app ("from" 1 or 2).
 */
public class MainActivity extends BaseActivity {
    // Handed to the permission guide as its type: not one of its own types, so the app guide.
    private static final int REQUEST_PERMISSION_SETTINGS = 3;
    /**
     * Request codes for the extra-permission request and the wallpaper guide started in
     * showGuides.
     */
    private static final int REQUEST_BACKGROUND_PERMISSION = 4;
    private static final int REQUEST_WALLPAPER = 5;

    /**
     * Shown in onCreate into main_float_ad_container and destroyed in onDestroy.
     */
    private final HomeFloatAdManager homeFloatAdManager = new HomeFloatAdManager();
    // The system closes its dialogs with the reason "homekey" when the Home key is pressed.
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other reason for closing system dialogs is ignored.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                NotificationContent content = AlertDialogManager.getInstance().getBackHomeDialog(context);
                // A null content means no back-home pop-up is due now, so nothing shows.
                if (content != null) {
                    // The pop-up is picked by the content's type alone; the third argument is
                    // null.
                    AlertDialogManager.getInstance().showPopup(context, content.type, null);
                }
            }
        }
    };
    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    /**
     * Filled only through addTab, so index i of fragments and tabEntities is the same page.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = findViewById(R.id.main_view_pager);
        tabLayout = findViewById(R.id.main_tab_layout);
        // Needs viewPager and tabLayout found just above.
        initTabs();
        // The installed apps, read by the recent-app lists and the result pages' speed-up row.
        AppScanManager.getInstance().scan(null);
        // The home slots that the home's ad cards show.
        ScreenActions.reset(this);
        homeFloatAdManager.show(this, findViewById(R.id.main_float_ad_container));
        // Registered here and unregistered in onDestroy, so Home presses are heard for this
        // activity's whole life, also while it is in the background.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Only on a fresh start: after recreation the saved state exists and the start intent was
        // already handled, so its feature screen would open twice.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // The terms dialog until it is agreed to, then the runtime permissions still missing, then
        // the guides.
        boolean firstOpen = !MMKV.defaultMMKV().decodeBool("qlql_permission_term_agree", false);
        PushPermissionManager.getInstance().ensurePermissionTerms(this, agreed -> {
            if (!agreed) {
                // Declined: the flag stays unset, so the next start again counts as a first open.
                return;
            }
            MMKV.defaultMMKV().encode("qlql_permission_term_agree", true);
            if (firstOpen) {
                // The first open after install shows the first-scan figure on the home.
                RefreshCleanStateEvent firstScan = new RefreshCleanStateEvent();
                firstScan.firstScan = true;
                EventBus.getDefault().post(firstScan);
            }
            if (!PushPermissionManager.getInstance().hasPermissions(this)) {
                // showGuides is not called on this path; onRequestPermissionsResult calls it after
                // a permission answer.
                PushPermissionManager.getInstance().requestAllPermissions(this);
            } else {
                showGuides();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {
            // Worked out from the current grant state of the asked permissions, not from
            // grantResults.
            String[] denied = PermissionHelper.getDeniedPermissions(this, Arrays.asList(permissions)).toArray(new String[0]);
            // Guides run when everything was granted or when requestPermissionsWithSettings
            // returns false; when it returns true they are left out this time.
            if (granted || !PushPermissionManager.getInstance().requestPermissionsWithSettings(this, denied, REQUEST_PERMISSION_SETTINGS)) {
                showGuides();
            }
        });
    }

    /**
     * One guide a start, each deciding for itself whether it shows: the extra-permission dialog,
     * else the live wallpaper picker, else the auto-start guide.
     */
    private void showGuides() {
        // The || stops at the first call that returns true, so the wallpaper guide is not even
        // asked while the extra-permission dialog shows.
        if (PushPermissionManager.getInstance().requestBackgroundPermission(this, REQUEST_BACKGROUND_PERMISSION, null)
                || LiveWallpaperManager.getInstance().showWallpaperGuide(this, REQUEST_WALLPAPER)) {
            return;
        }
        // Reached only when neither earlier guide showed.
        new AutoStartHelper().showAutoStartDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the live wallpaper picker: whether the app's wallpaper was set is reported.
        if (LiveWallpaperManager.getInstance().needCheckResult()) {
            LiveWallpaperManager.getInstance().checkWallpaperResult();
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(homeKeyReceiver);
        homeFloatAdManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls now see this intent; handleIntent gets it directly either way.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * One page per tab, in tab order.
     */
    private void initTabs() {
        addTab(new HomeFragment(), new TabEntity(getString(R.string.main_tab_clean),
                R.drawable.ic_tab_clean_selected, R.drawable.ic_tab_clean_normal, 0));
        addTab(new WifiHomeFragment(), new TabEntity(getString(R.string.main_tab_wifi),
                R.drawable.ic_tab_wifi_selected, R.drawable.ic_tab_wifi_normal, 1));
        addTab(new NewsFragment(), new TabEntity(getString(R.string.main_tab_news),
                R.drawable.ic_tab_news_selected, R.drawable.ic_tab_news_normal, 2));
        // With the limit at the page count, each of the three pages stays created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position whose fragment the
                // manager does not hold yet, so after recreation the restored fragments are shown
                // rather than these new ones.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // With the page listener below, keeps the selected tab and the shown page the same
                // whether the user taps or swipes.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }

    private void addTab(Fragment fragment, TabEntity tab) {
        fragments.add(fragment);
        tabEntities.add(tab);
    }

    private void handleIntent(Intent intent) {
        int fromType = intent.getIntExtra("from_type", 0);
        // Both extras default to 0 when absent.
        int from = intent.getIntExtra("from", 0);
        // A settings start takes precedence: function_type is ignored and no from_type is passed
        // on.
        if (from == 1 || from == 2) {
            openSettings();
            return;
        }
        // 0 (wifi) is also getIntExtra's default, so only a present extra counts.
        if (!intent.hasExtra("function_type")) {
            return;
        }
        // Example: 12 and 15 both open WifiSafeScanActivity; 7, 9, 10, 11 and any value not listed
        // open nothing.
        switch (intent.getIntExtra("function_type", -1)) {
            case 0:
                showWifi(fromType);
                break;
            case 1:
                startScan(fromType);
                break;
            case 2:
                showCool(fromType);
                break;
            case 3:
                showNotification(fromType);
                break;
            case 4:
                showSpeed(fromType);
                break;
            case 5:
                showBattery(fromType);
                break;
            case 6:
                showVirus(fromType);
                break;
            case 8:
                showWechat(fromType);
                break;
            case 12:
            case 15:
                navigateToSafe(fromType);
                break;
            case 13:
                navigateToTest(fromType);
                break;
            case 14:
                navigateToSpeed(fromType);
                break;
        }
    }

    private void startModule(Class<?> target, int fromType) {
        Intent intent = new Intent(this, target);
        // Forwarded so the opened screen sees the caller's source value; handleIntent passes 0
        // when the start intent had none.
        intent.putExtra("from_type", fromType);
        startActivity(intent);
    }

    public void startScan(int fromType) {
        startModule(CleanCacheActivity.class, fromType);
    }

    public void showSpeed(int fromType) {
        startModule(SpeedActivity.class, fromType);
    }

    public void showDeepSpeed(int fromType) {
        startModule(SpeedDeepActivity.class, fromType);
    }

    public void showCool(int fromType) {
        startModule(CPUCoolActivity.class, fromType);
    }

    public void showBattery(int fromType) {
        startModule(BatterySaveActivity.class, fromType);
    }

    public void showVirus(int fromType) {
        startModule(CleanVirusActivity.class, fromType);
    }

    public void showNotification(int fromType) {
        startModule(CleanNotificationActivity.class, fromType);
    }

    public void showVideo(int fromType) {
        startModule(CleanVideoActivity.class, fromType);
    }

    public void showWechat(int fromType) {
        startModule(CleanWechatActivity.class, fromType);
    }

    public void showApp(int fromType) {
        startModule(AppManagerActivity.class, fromType);
    }

    public void showWifi(int fromType) {
        startModule(CleanWifiAcitivity.class, fromType);
    }

    public void navigateToSafe(int fromType) {
        startModule(WifiSafeScanActivity.class, fromType);
    }

    public void navigateToSpeed(int fromType) {
        startModule(WifiSpeedActivity.class, fromType);
    }

    public void navigateToTest(int fromType) {
        startModule(WifiSpeedTestActivity.class, fromType);
    }

    public void requestPermission() {
        // Source 0, the same value a missing from_type yields.
        startModule(PermissionActivity.class, 0);
    }

    public void openSettings() {
        // Unlike startModule, no from_type is added.
        startActivity(new Intent(this, SettingFragmentActivity.class));
    }

    /**
     * Back shows the exit dialog when AlertDialogManager gives one; else, and when it is closed,
     * leaving the app goes by the bye screen, which shows the exit ad when one is ready.
     */
    @Override
    public void onBackPressed() {
        NotificationContent content = AlertDialogManager.getInstance().getExitDialog(this);
        if (content != null) {
            showExitDialog(content);
            return;
        }
        leave();
    }

    private void leave() {
        // The bye screen is started before this activity finishes.
        startActivity(new Intent(this, ByeActivity.class));
        // super is used rather than this.onBackPressed, which would show the exit dialog again
        // instead of finishing.
        super.onBackPressed();
    }

    /**
     * The content over an ad card; its button opens the job of that type as the pop-up's does.
     */
    private void showExitDialog(NotificationContent content) {
        PopupContainerView view = new PopupContainerView(this);
        view.setDialogAlert(content);
        BaseDialog dialog = new BaseDialog(this);
        dialog.setContentView(view);
        // Runs on every dismiss, whether from either button or any other way the dialog closes, so
        // the ad is released in each case.
        dialog.setOnDismissListener(d -> view.destroyAd());
        view.setOnActionListener(new PopupContentView.OnActionListener() {
            @Override
            public void onClose(NotificationContent data) {
                dialog.dismiss();
                // Closing the dialog leaves the app the same way as a back press with no dialog.
                leave();
            }

            @Override
            public void onPositive(NotificationContent data) {
                dialog.dismiss();
                // Routed through handleIntent, so the job opens only if the built intent carries a
                // handled function_type or a from of 1 or 2, and this activity stays open.
                handleIntent(PopupActivity.jobIntent(MainActivity.this, data.type));
            }
        });
        dialog.show();
        view.loadAd();
    }
}
