/*
 * Checks which page the app opens when the screen turns off, depending on battery state and the
 * lock settings, and checks the swipe that closes the lock screen. Each test starts LocalService
 * from the intent the app queued at start, feeds a battery state straight to the BatteryMonitor
 * singleton, sends the screen-off broadcast, and reads the next activity the app started. The
 * monitor outlives a test, so the battery is put back to full and unplugged after each one, and
 * the bundled config is restored before it.
 */
package com.jalrivio.easy.clean.cache.activity.screenlock;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.ad.BundledConfig;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.activity.power.PowerLockActivity;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen-off broadcasts reaching the receiver LocalService holds, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    @Before
    public void bundledConfig() throws Exception {
        BundledConfig.restore();
    }

    @After
    public void idleDebounce() {
        // the monitor is a singleton: other tests find it on battery again
        battery(100, false);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the tasks already due, then advances the main looper clock by ms and runs what falls
     * due in that window.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The service the app started; the system would create it. */
    private static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The next started service must be LocalService; the test builds it itself, creating it
        // and delivering one start command with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocalService.class, started).create().startCommand(0, 1);
        return app;
    }

    private static Intent started(Application app, Class<?> activity) {
        Intent intent;
        // Pops started activities until one of the given class appears; skipped ones are gone from
        // the queue, and an empty queue fails the test.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    private static void battery(int level, boolean plugged) {
        // Scale is 100, so the level reads as a percent; plugged means AC power and charging
        // status, unplugged means 0 and discharging.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // what the battery receiver hands to the monitor
        BatteryMonitor.getInstance().onBatteryChanged(battery);
    }

    private static Intent screenOff(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Gives the receiver 10 ms of looper time to react; the returned intent is null if nothing
        // was started.
        idle(10);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffWhileChargingOpensTheChargingLockWithTheBroadcastLevel() {
        Application app = startApp();
        // Charging at 63 percent: the lock page must show 63, the level from this intent, not the
        // 80 the test app broadcasts at start.
        battery(63, true);
        Intent next = screenOff(app);
        assertEquals(PowerLockActivity.class.getName(), next.getComponent().getClassName());

        PowerLockActivity lock = Robolectric.buildActivity(PowerLockActivity.class, next).setup().get();
        idle(100);
        assertEquals("63", ((TextView) lock.findViewById(R.id.tv_battery_number)).getText().toString());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void screenOffOnBatteryOpensTheLockScreenWhoseTilesOpenTheirJobs() {
        Application app = startApp();
        battery(80, false);
        Intent next = screenOff(app);
        assertEquals(ScreenLockActivity.class.getName(), next.getComponent().getClassName());

        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, next).setup().get();
        idle(100);
        ScreenStateItemView speed = lock.findViewById(R.id.screen_item_view_speed);
        ScreenStateItemView cpu = lock.findViewById(R.id.screen_item_view_cpu_cool);
        // The tiles must show the values held in the cleaner stores, memory use as a percent and
        // CPU temperature followed by ℃.
        assertEquals(((SpeedCleaner.MemoryUsage) SpeedCleaner.getStore().getResult()).usedPercent + "%",
                speed.tvDesc.getText().toString());
        assertEquals(CpuCleaner.getStore().getResult() + "℃", cpu.tvDesc.getText().toString());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ad_view).getVisibility());

        cpu.performClick();
        // Clicking the CPU tile must start LauncherActivity with function_type 2 and from_type 8,
        // and finish the lock page.
        Intent job = started(app, LauncherActivity.class);
        assertEquals(2, job.getIntExtra("function_type", -1));
        assertEquals(8, job.getIntExtra("from_type", -1));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void settingsSwitchesTurnTheLockPagesOffLeavingTheGuard() {
        Application app = startApp();
        // With both lock-page settings off, screen-off must open ScreenGuardActivity whether the
        // phone is on battery or charging.
        MMKV.defaultMMKV().encode("qlql_screen_lock", false);
        MMKV.defaultMMKV().encode("qlql_charging_lock", false);
        battery(50, false);
        assertEquals(ScreenGuardActivity.class.getName(), screenOff(app).getComponent().getClassName());
        battery(50, true);
        assertEquals(ScreenGuardActivity.class.getName(), screenOff(app).getComponent().getClassName());
    }

    @Test
    public void onlyALongEnoughSwipeUnlocks() {
        battery(80, false);
        // Built directly, with no intent and no service started, to test only its touch handling.
        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        int width = lock.getWindow().getDecorView().getWidth();
        // A swipe of a fifth of the width must leave the page open and half the width must close
        // it, so the unlock threshold lies between 20 and 50 percent of the width; for a 1000 px
        // window, 200 px stays and 500 px unlocks.
        swipe(lock, width / 5f);
        assertFalse(lock.isFinishing());
        swipe(lock, width / 2f);
        assertTrue(lock.isFinishing());
    }

    private static void swipe(ScreenLockActivity lock, float distance) {
        long now = SystemClock.uptimeMillis();
        // A horizontal drag at y 100 starting at x 10: down, move and up 10 ms apart, with move
        // and up at the same end point and meta state 0.
        lock.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        lock.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10 + distance, 100, 0));
        lock.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10 + distance, 100, 0));
    }
}
