/*
 * Drives four Wi-Fi screens under Robolectric, each opened from the button that opens it in the
 * app, and checks that each ends on its summary view with the expected texts. setUp clears static
 * state the screens share and replaces RxJava's computation scheduler with a TestScheduler.
 * advance then moves that clock and the main looper together, while the check-up screen is awaited
 * in wall-clock time. startFromWifiTab opens the main screen, turns to the Wi-Fi page, clicks a
 * button and starts the screen from the exact intent MainActivity fired. texts lays a container
 * out and gathers its texts, so list rows can be checked.
 */
package com.jalrivio.easy.clean.cache.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.CleanWifiAcitivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSafeScanActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSpeedActivity;
import com.jalrivio.easy.clean.cache.activity.module.wifi.WifiSpeedTestActivity;
import com.jalrivio.easy.clean.cache.scantask.WifiScanManager;
import com.jalrivio.easy.clean.cache.speed.SpeedJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * Each Wi-Fi screen, started the way the app starts it, runs to its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {
    /**
     * Stands in for RxJava's computation scheduler, so timers fire only when advance moves it.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() throws Exception {
        WifiHomeTabTest.resetWifiHelper();
        // WifiScanManager keeps a static singleton in sInstance; nulling it by reflection means no
        // scan state leaks from an earlier test into this one.
        Field manager = WifiScanManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The check-up test later expects this network name, in quotes, among the network details.
        WifiHomeTabTest.connectedTo(app, "Home", 1);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Trampoline runs io work at once on the calling thread, so results are ready before the
        // next step of the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Runs tasks still queued on the main looper before the Rx plugins are reset, so they do
        // not run against default schedulers.
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
        // The pause is static Robolectric state; leaving it set would stall frames in later tests.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Steps 100 ms at a time so Rx timer ticks and the main-looper work they post interleave as in
     * real time, for example 10000 ms gives 100 steps; a value that is not a multiple of 100
     * rounds up, so 150 runs 200 ms.
     */
    private void advance(long millis) {
        for (long done = 0; done < millis; done += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Polls in wall-clock time rather than moving the test clock, idling the main looper between
     * polls so posted results land; after 500 polls of 20 ms (about 10 s) the final assertion
     * fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a button of the Wi-Fi tab and starts the screen it asks for. */
    private <T extends Activity> T startFromWifiTab(int buttonId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        // Lets the page change and the views it attaches settle before the button is looked up and
        // clicked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(buttonId).performClick());
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // the shield's ripples follow one another without end: frames only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // Building from the captured intent keeps any extras MainActivity put on it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text under the view, laid out so that list rows exist. */
    private static List<String> texts(View root) {
        // A fixed 720-pixel width and a height of up to 6000 give list views room to create and
        // bind their rows before they are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /**
     * Walks the tree depth first, each view before its children, so texts come out in layout
     * order.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void checkUpFromTheHomeTabShowsNetworkDetails() throws Exception {
        // The controller is kept so the main screen can be paused and resumed after the check-up.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        assertEquals("网络变慢，立即优化", SpeedJobsTest.text(main, R.id.main_item_wifi, R.id.main_item_subtitle));
        assertTrue(main.findViewById(R.id.main_item_wifi).performClick());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanWifiAcitivity.class.getName(), next.getComponent().getClassName());
        CleanWifiAcitivity screen = Robolectric.buildActivity(CleanWifiAcitivity.class, next).setup().get();

        View summary = screen.findViewById(R.id.clean_wifi_success_sum);
        // This screen is awaited in wall-clock time rather than advanced on the test clock.
        await(() -> summary.getVisibility() == View.VISIBLE);
        List<String> shown = texts(screen.findViewById(R.id.wifi_result_container));
        assertTrue(shown.toString(), shown.contains("网络详情"));
        assertTrue(shown.toString(), shown.contains("\"Home\""));
        // back home, the check-up counts as done
        home.pause().resume();
        assertEquals("检测网络安全，提升网速", SpeedJobsTest.text(main, R.id.main_item_wifi, R.id.main_item_subtitle));
    }

    @Test
    public void securityCheckRunsItsSixItemsToASafeSummary() {
        WifiSafeScanActivity screen = startFromWifiTab(R.id.home_controller_net_safe, WifiSafeScanActivity.class);
        // Ten seconds on the test clock is enough for all the scan items to finish and the summary
        // to appear.
        advance(10000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_safe_success_sum).getVisibility());
        assertEquals("0", text(screen, R.id.clean_sum_result_title));
        assertEquals("当前无线网络安全", text(screen, R.id.clean_sum_result_subtitle));
        List<String> shown = texts(screen.findViewById(R.id.wifi_result_container));
        assertTrue(shown.toString(), shown.contains("网络安全"));
        assertTrue(shown.toString(), shown.contains("检查DNS是否被劫持"));
    }

    @Test
    public void speedUpFliesThroughItsItemsToAPercentage() {
        WifiSpeedActivity screen = startFromWifiTab(R.id.home_controller_net_speed, WifiSpeedActivity.class);
        advance(12000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_speed_success_sum).getVisibility());
        int percent = Integer.parseInt(text(screen, R.id.clean_sum_result_title));
        // The figure is only known to fall between 5 inclusive and 30 exclusive, so only that
        // range is asserted.
        assertTrue(percent >= 5 && percent < 30);
        assertEquals("专属加速, 快人一步", text(screen, R.id.clean_sum_result_subtitle));
    }

    @Test
    public void speedTestShowsLatencyDownloadUploadThenTheBandwidth() {
        WifiSpeedTestActivity screen = startFromWifiTab(R.id.home_controller_speed_test, WifiSpeedTestActivity.class);
        // After 6.5 s the latency and download readings are filled in; the upload reading follows
        // in the next 8 s.
        advance(6500);
        assertTrue(text(screen, R.id.wifi_speed_state_delay).endsWith("ms"));
        assertTrue(text(screen, R.id.wifi_speed_state_download).endsWith("MB/s"));
        advance(8000);
        assertTrue(text(screen, R.id.wifi_speed_state_upload).endsWith("MB/s"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wifi_speed_success_sum).getVisibility());
        // The bandwidth figure must end in 0, as in 相当于40M带宽; since \d* may be empty, a bare 0M
        // also matches.
        assertTrue(text(screen, R.id.clean_sum_result_subtitle).matches("相当于\\d*0M带宽"));
    }
}
