/*
 * Robolectric tests of the main screen's home tab and how it routes launches. They cover the junk
 * figure from the cache scanner, the battery subtitle, alert texts and the days counter, as well
 * as the ad views and the shortcut rows. They also cover intents that send the launch to a module,
 * and the lock page started on screen off. Before each test the RemoteConfigManager singleton is
 * reset. Each test sets the MMKV values, files and broadcasts its checks read. Time moves only
 * through advance(), which idles the paused main looper by whole seconds, and background work is
 * awaited with short real sleeps between idles.
 */
package com.jalrivio.easy.clean.cache.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.AppStartTest;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.main.view.ItemHorizonView;
import com.jalrivio.easy.clean.cache.activity.main.view.ItemView2;
import com.jalrivio.easy.clean.cache.activity.module.appmanager.AppManagerActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.BatterySaveActivity;
import com.jalrivio.easy.clean.cache.activity.module.cache.CleanCacheActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.CPUCoolActivity;
import com.jalrivio.easy.clean.cache.activity.module.notification.CleanNotificationActivity;
import com.jalrivio.easy.clean.cache.activity.module.speed.SpeedActivity;
import com.jalrivio.easy.clean.cache.activity.module.speeddeep.SpeedDeepActivity;
import com.jalrivio.easy.clean.cache.activity.module.video.CleanVideoActivity;
import com.jalrivio.easy.clean.cache.activity.module.virus.CleanVirusActivity;
import com.jalrivio.easy.clean.cache.activity.module.wechat.CleanWechatActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.CleanWifiAcitivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSpeedActivity;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionActivity;
import com.jalrivio.easy.clean.cache.activity.screenlock.ScreenLockActivity;
import com.jalrivio.easy.clean.cache.activity.setting.SettingFragmentActivity;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.receiver.BatteryReceiver;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void freshConfig() throws Exception {
        // Gives every test a fresh remote configuration manager instead of the one an earlier test
        // loaded.
        AppStartTest.resetSingleton(RemoteConfigManager.class);
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes size zero bytes at this path under external storage and creates missing parent
     * folders; the scanner counts those bytes as junk.
     */
    private static void put(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Moves the paused main looper forward so delayed posts of up to this many seconds run.
     */
    private static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void homeShowsJunkBatteryCleanerTimesAndDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // junk on storage, found by the scanner the home tab reads
        put("Android/data/com.example.game/cache/a.tmp", 400);
        put("Download/old.apk", 250);
        CountDownLatch scanned = new CountDownLatch(1);
        // The scan reports through its callback. The loop sleeps for the background scan and idles
        // the main looper so the callback can run, for up to about 5 s.
        CacheScanner.getInstance().scan(value -> scanned.countDown(), null);
        for (int i = 0; i < 100 && scanned.getCount() > 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(scanned.await(1, TimeUnit.SECONDS));
        // battery at 30 %, through the app's own battery receiver (the monitor, a singleton, may
        // have registered its receiver with an earlier test's application)
        BatteryMonitor.getInstance();
        // Level 30 of scale 100 is shown as 30%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Creating the app's receiver delivers the sticky battery broadcast sent just above.
        new BatteryReceiver(app);
        ShadowLooper.idleMainLooper();
        // virus just cleaned, so the virus row has no alert; first opened three days ago
        VirusCleaner.getStore().run();
        // First opened three days back, so the bottom counter reads 4 because the first day counts
        // as day 1.
        MMKV.defaultMMKV().encode("qlql_first_open_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds let the home tab's delayed updates run before the views are read.
        advance(4);

        assertEquals("650B垃圾待清理", ((TextView) main.findViewById(R.id.main_clean_engine_info)).getText().toString());
        assertEquals("手机电量仅剩30%", ((ItemView2) main.findViewById(R.id.main_item_battery)).tvSubtitle.getText().toString());
        assertEquals(View.GONE, ((ItemHorizonView) main.findViewById(R.id.main_item_virus_large)).tvMessage.getVisibility());
        // Only the format is fixed here: the speed row's message must end in a percent sign.
        assertTrue(((ItemHorizonView) main.findViewById(R.id.main_item_speed_large)).tvMessage.getText().toString().endsWith("%"));
        assertEquals("4", ((TextView) main.findViewById(R.id.main_bottom_days)).getText().toString());
    }

    @Test
    public void firstOpenShowsTheFirstScanFigureAndAFinishedJunkScanItsOwn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Agreeing to the terms is the first-open path that records the first cache size.
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_agree).performClick();
        advance(4);
        TextView figure = main.findViewById(R.id.main_clean_engine_info);
        // The stored first-open size is at least 300 MB (300L << 20 bytes), and the figure shows
        // it in MB with at most one decimal part.
        assertTrue(MMKV.defaultMMKV().decodeLong("qlql_first_cache_size", 0) >= 300L << 20);
        assertTrue(figure.getText().toString(), figure.getText().toString().matches("发现\\d+(\\.\\d+)?MB垃圾"));

        put("Download/old.apk", 250);
        // A finished scan in the cache screen replaces the first-open figure with its own result:
        // 250 bytes from old.apk.
        Robolectric.buildActivity(CleanCacheActivity.class).setup();
        // Waits until the figure switches to the scanned wording, sleeping for the scan and
        // advancing the looper one second per round.
        for (int i = 0; i < 100 && !figure.getText().toString().endsWith("垃圾待清理"); i++) {
            Thread.sleep(50);
            advance(1);
        }
        advance(4);
        assertEquals("250B垃圾待清理", figure.getText().toString());
    }

    @Test
    public void mainScreenShowsTheFloatAdAndTheHomeAdCards() {
        // as on a device, what the start posts runs before the first layout creates the pages
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        ShadowLooper.idleMainLooper();
        // The window is made visible only after the start's posts have run, which is the order the
        // comment above describes.
        MainActivity main = controller.visible().get();
        advance(1);
        ViewGroup floatAd = main.findViewById(R.id.main_float_ad_container);
        assertEquals(View.VISIBLE, floatAd.getVisibility());
        // The float ad container holds exactly one child once it is shown.
        assertEquals(1, floatAd.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_item_ad_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_card_ad).getVisibility());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and targets are parallel arrays: clicking ids[i] must start targets[i]. performClick
        // returning true shows a listener is set, and the idle lets any posted start happen.
        int[] ids = {R.id.main_clean_engine_layout, R.id.main_item_speed_large, R.id.main_item_virus_large,
                R.id.main_item_cool_large, R.id.main_item_app, R.id.main_item_deep_speed, R.id.main_item_battery,
                R.id.main_item_wifi, R.id.main_item_video, R.id.main_item_wechat, R.id.main_item_notification, R.id.main_permission,
                R.id.main_setting};
        Class<?>[] targets = {CleanCacheActivity.class, SpeedActivity.class, CleanVirusActivity.class,
                CPUCoolActivity.class, AppManagerActivity.class, SpeedDeepActivity.class, BatterySaveActivity.class,
                CleanWifiAcitivity.class, CleanVideoActivity.class, CleanWechatActivity.class, CleanNotificationActivity.class,
                PermissionActivity.class, SettingFragmentActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(main.findViewById(ids[i]).performClick());
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(targets[i].getSimpleName(), next);
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void functionTypeAndLockScreenSettingsButtonOpenTheirScreens() {
        // function_type 0 routes to the Wi-Fi screen and passes from_type through; function_type
        // 14 routes to the Wi-Fi speed screen; from set to 1 routes to settings.
        Intent wifi = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("function_type", 0).putExtra("from_type", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, wifi).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanWifiAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("from_type", 0));

        Intent speedUp = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("function_type", 14);
        main = Robolectric.buildActivity(MainActivity.class, speedUp).setup().get();
        assertEquals(WifiSpeedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent fromLock = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", 1);
        main = Robolectric.buildActivity(MainActivity.class, fromLock).setup().get();
        assertEquals(SettingFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenLockSwitchDecidesWhetherScreenOffShowsTheLockPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen-off reaction comes from LocalService, so it is created first; with the switch
        // at its default, screen off starts the lock page.
        Robolectric.buildService(LocalService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(startedLockPage(app));

        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
        // The switch is looked up by the id 2; its label check confirms it is the screen lock
        // switch.
        SwitchCompat screenLock = settings.findViewById(2);
        assertEquals(settings.getString(R.string.setting_screen_lock), screenLock.getText().toString());
        assertTrue(screenLock.isChecked());
        screenLock.performClick();
        // Turning it off stores false under qlql_screen_lock; the default passed here is true, so
        // a missing key would fail the check.
        assertFalse(MMKV.defaultMMKV().decodeBool("qlql_screen_lock", true));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(startedLockPage(app));
    }

    /**
     * Empties every started intent and reports whether any of them targeted ScreenLockActivity, so
     * the next check only sees new starts.
     */
    private static boolean startedLockPage(Application app) {
        boolean found = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            found |= next.getComponent() != null && ScreenLockActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }
}
