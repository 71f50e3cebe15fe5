/*
 * Tests the battery-driven jobs. A battery intent feeds the CPU temperature figure. The CPU cool
 * and battery save pages animate the installed apps and end on a summary. Charger broadcasts reach
 * BatteryMonitor and its EventBus listeners. Each test sends sticky ACTION_BATTERY_CHANGED intents
 * built by battery() and then advances Robolectric's main looper so posted work and animations
 * run. Singletons are reset in setUp and in individual tests through SpeedJobsTest helpers, which
 * also install apps, read texts and wait for views. Listener records each BatteryEvent value so
 * the charger test can check which events were posted.
 */
package com.jalrivio.easy.clean.cache.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.battery.BatterySaveActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.CPUCoolActivity;
import com.jalrivio.easy.clean.cache.activity.module.wechat.CleanWechatActivity;
import com.jalrivio.easy.clean.cache.adapter.ResultAdapter;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.view.result.CleanResultView;

import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.event.count.BatteryEvent;
import com.jalrivio.easy.clean.cache.speed.SpeedJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryJobsTest {
    private Application app;
    /**
     * A single listener instance; only the charger test registers it, and tearDown unregisters it
     * if it is still registered.
     */
    private final Listener listener = new Listener();

    public static class Listener {
        public final List<Integer> boxes = new ArrayList<>();

        @Subscribe
        public void onBattery(BatteryEvent box) {
            // Keeps the values in order of delivery; the test only checks whether each value is
            // present.
            boxes.add(box.value);
        }
    }

    /**
     * Scale 100 makes level a percentage. Temperature is in tenths of a degree Celsius, as Android
     * reports it, so 312 is 31.2 °C. plugged chooses AC with charging status, or no plug with
     * discharging.
     */
    static Intent battery(int level, int temperature, boolean plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drops the monitor and CPU cleaner instances that earlier tests may have created, so each
        // test starts fresh ones.
        SpeedJobsTest.resetSingletons(BatteryMonitor.class, CpuCleaner.class);
    }

    @After
    public void tearDown() {
        // Runs pending main-looper work before unregistering, so nothing posted by this test
        // reaches the next one.
        ShadowLooper.idleMainLooper();
        if (EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void cpuCoolShowsTheTemperatureLowersItAndEndsOnTheSummary() throws Exception {
        SpeedJobsTest.resetSingletons(AppScanManager.class);
        // Usage access is denied (MODE_IGNORED), and three launcher apps are installed for the
        // page to show.
        SpeedJobsTest.setUsageAccess(app, AppOpsManager.MODE_IGNORED);
        for (int i = 0; i < 3; i++) {
            SpeedJobsTest.installApp(app, "com.example.app" + i, "App " + i);
        }
        app.sendStickyBroadcast(battery(40, 312, false));
        int shown = CpuCleaner.getStore().getResult();
        // At 31.2 °C the figure must fall in 47..49: the whole degrees (31) plus an amount from 16
        // up to, but not including, 20.
        assertTrue("cpu " + shown, shown >= 31 + 16 && shown < 31 + 20);

        CPUCoolActivity cool = Robolectric.buildActivity(CPUCoolActivity.class).setup().get();
        // on a fresh start the running apps are loaded; the first flakes carry them
        ViewGroup snow = cool.findViewById(R.id.snow_fall_view);
        SpeedJobsTest.waitFor(() -> snow.getChildCount() > 0);
        int appFlakes = 0;
        for (int i = 0; i < snow.getChildCount(); i++) {
            // A flake whose drawable was not created from ic_snow carries an app icon; their count
            // must equal the number of launcher apps, capped at 5.
            if (shadowOf(((ImageView) snow.getChildAt(i)).getDrawable()).getCreatedFromResId() != R.drawable.ic_snow) {
                appFlakes++;
            }
        }
        assertEquals(Math.min(PackageUtil.getLauncherApps(app).size(), 5), appFlakes);
        // Ten seconds of looper time lets the cooling count-down and the result animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The page counted down from the shown figure to the one after cooling.
        int cooled = CpuCleaner.getStore().getResult();
        assertTrue(cooled < shown);
        assertEquals(String.valueOf(cooled), SpeedJobsTest.text(cool, R.id.number_scan_view, R.id.number_scan_progress));
        assertTrue(CpuCleaner.getStore().isRecentlyCleaned());
        assertEquals(View.VISIBLE, cool.findViewById(R.id.cpu_cool_success_sum).getVisibility());
        // The summary title shows the drop, shown minus cooled; for example 48 shown and 45 after
        // cooling gives "3".
        assertEquals(String.valueOf(shown - cooled), SpeedJobsTest.text(cool, R.id.cpu_cool_success_sum, R.id.clean_sum_result_title));

        // the result's WeChat row asks for storage and opens WeChat clean once it is granted
        ResultAdapter.ActionItem wechat = new ResultAdapter.ActionItem();
        wechat.type = 2;
        ((CleanResultView) cool.findViewById(R.id.clean_sum_result)).onItemClick(wechat);
        String[] asked = shadowOf(cool).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(app).grantPermissions(asked);
        // Robolectric records the permission request but does not answer it, so the test grants
        // the permission and calls onRequestPermissionsResult itself with request code 101; WeChat
        // clean must then start.
        cool.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new ComponentName(cool, CleanWechatActivity.class), shadowOf(cool).getNextStartedActivity().getComponent());
    }

    @Test
    public void batterySaveListsTheAppsAndEndsOnTheSummary() throws Exception {
        SpeedJobsTest.resetSingletons(AppScanManager.class, BatteryCleaner.class);
        SpeedJobsTest.setUsageAccess(app, AppOpsManager.MODE_IGNORED);
        for (int i = 0; i < 3; i++) {
            SpeedJobsTest.installApp(app, "com.example.app" + i, "App " + i);
        }
        int apps = PackageUtil.getLauncherApps(app).size();

        BatterySaveActivity save = Robolectric.buildActivity(BatterySaveActivity.class).setup().get();
        ViewGroup shrink = save.findViewById(R.id.circle_shrink);
        SpeedJobsTest.waitFor(() -> shrink.getChildCount() > 0);
        // The page shows at most 8 app circles, so the count is min(apps, 8), where apps includes
        // the three installed here and any launcher apps already present.
        assertEquals(Math.min(apps, 8), shrink.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(BatteryCleaner.getStore().isRecentlyCleaned());
        assertEquals(View.VISIBLE, save.findViewById(R.id.battery_success_sum).getVisibility());
        // The summary title reports the number of launcher apps counted before the page opened.
        assertEquals(String.valueOf(apps), SpeedJobsTest.text(save, R.id.battery_success_sum, R.id.clean_sum_result_title));
    }

    @Test
    public void chargerAndBatteryBroadcastsReachTheMonitorAndItsListeners() {
        app.sendStickyBroadcast(battery(40, 312, false));
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        // After idling, the monitor reflects the sticky intent sent before it was obtained: level
        // 40, not charging, and a CPU figure derived from 31.2 °C.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, monitor.getBatteryLevel());
        assertFalse(monitor.isCharging());
        int cpu = CpuCleaner.getStore().getResult();
        assertTrue("cpu " + cpu, cpu >= 31 + 16 && cpu < 31 + 20);
        EventBus.getDefault().register(listener);

        app.sendStickyBroadcast(battery(40, 312, true));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.isCharging());
        // Charging follows both the sticky plugged status and the power-connected broadcast; the
        // listener must have received value 0.
        assertTrue(listener.boxes.contains(0));

        // Two percent in ten minutes: five minutes a percent for the 58 left. One degree warmer
        // refreshes the CPU figure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        app.sendStickyBroadcast(battery(42, 352, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, monitor.getStatus().level);
        // The level rises from 40 to 42 in ten minutes, which is 5 minutes per percent; 100 − 42 =
        // 58 percent are left, so 58 × 5 = 290 minutes.
        assertEquals(58 * 5, monitor.getRemainingChargeTime());
        cpu = CpuCleaner.getStore().getResult();
        // At 35.2 °C the expected range is 51..54.
        assertTrue("cpu " + cpu, cpu >= 35 + 16 && cpu < 35 + 20);
        assertTrue(listener.boxes.contains(2));

        app.sendStickyBroadcast(battery(42, 352, false));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(monitor.isCharging());
        assertTrue(listener.boxes.contains(1));
        // After unplugging, the listener must have received 1 and the remaining-time estimate
        // falls to 0.
        assertEquals(0, monitor.getRemainingChargeTime());
    }
}
