/*
 * Robolectric tests drive the quick speed-up, the deep speed-up and the recent-app list end to
 * end. Fake launcher apps, the usage-access mode and memory figures go into the shadow system
 * services, and cached singletons are cleared. The activities are then built and the main looper
 * is run until their results show. The static helpers take the Application as an argument and keep
 * no state of their own. installApps and the tests work on the app field that setUp fills before
 * each test.
 */
package com.jalrivio.easy.clean.cache.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.speed.SpeedActivity;
import com.jalrivio.easy.clean.cache.activity.module.speeddeep.SpeedDeepActivity;
import com.jalrivio.easy.clean.cache.cleaner.DeepCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.scan.CleanAppView;

import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.helper.AppListUtil;
import com.jalrivio.easy.clean.cache.model.AppInfo;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeedJobsTest {
    /**
     * Set in setUp before each test from Robolectric's application, and read by installApps and
     * the test bodies.
     */
    private Application app;

    /** Singletons keep the application of an earlier test: start each test without them. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            // getDeclaredField throws NoSuchFieldException when a class has no field called
            // instance, and set with a null target works only because that field is static.
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** An installed app with a launcher activity, as the launcher and PackageManager see it. */
    public static void installApp(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The label goes into nonLocalizedLabel, so loading the label gives "App i" without any
        // string resource.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registering the package alone does not make it a launcher app: this resolve entry makes
        // a MAIN/LAUNCHER query return it. Each call adds one more entry, so three calls give
        // three launcher apps.
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    public static void setUsageAccess(Application app, int mode) {
        // Sets the usage-stats app-op for this app's own uid and package. MODE_IGNORED and
        // MODE_ALLOWED make AppListUtil.getRecentApps take its launcher-list branch or its
        // usage-stats branch.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With AppScanManager cleared, getScanResult starts out null, so the first test's waitFor
        // really waits for a new scan.
        resetSingletons(AppScanManager.class);
    }

    @After
    public void tearDown() {
        // Runs main-looper tasks a test left queued so they do not run inside the next test.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper and the app's background work until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 20 ms sleep, about four seconds of real time. The sleep lets
        // background threads progress, and idling runs what they posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never held within the rounds above.
        assertTrue(condition.getAsBoolean());
    }

    public static String text(Activity activity, int parent, int id) {
        // Looks the id up under the parent view, so an id shared by several included layouts
        // resolves to the copy inside parent. It throws ClassCastException when that view is not a
        // TextView.
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    /**
     * ButterKnife's debouncer is static: a click an earlier test left on a detached view keeps it
     * off for good.
     */
    static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    private void installApps() {
        // Without usage access the app falls back to the launcher apps, so the three apps
        // installed below are what the speed-up lists.
        setUsageAccess(app, AppOpsManager.MODE_IGNORED);
        for (int i = 0; i < 3; i++) {
            installApp(app, "com.example.app" + i, "App " + i);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000L << 20 is 4000 MB in bytes and availMem is 1000 MB, so 1000 * 100 / 4000 gives the
        // 25 the deep test expects.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void speedUpShowsTheInstalledAppsAndEndsOnTheFigureSpeedCleanerComputes() throws Exception {
        // Clears SpeedCleaner so its store does not carry a recent clean or a result over from an
        // earlier test.
        resetSingletons(SpeedCleaner.class);
        installApps();
        List<String> names = new ArrayList<>();
        // The labels are kept to check later that the cleaning view shows one of these apps.
        for (AppInfo info : PackageUtil.getLauncherApps(app)) {
            names.add(info.name);
        }
        // The used percentage is read before any clean runs; the summary's figure is derived from
        // it.
        int before = SpeedCleaner.getStore().getResult().usedPercent;

        // The app's start scans the installed apps; the home row opens the speed-up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AppScanManager.getInstance().getScanResult() != null);
        assertTrue(AppScanManager.getInstance().getScanResult().packageNames.containsAll(
                Arrays.asList("com.example.app0", "com.example.app1", "com.example.app2")));
        // Clicks are re-enabled just before performClick; otherwise a stale debounce could swallow
        // the tap.
        enableClicks();
        main.findViewById(R.id.main_item_speed_large).performClick();
        Intent next;
        // The main screen can start other activities first, so started intents are skipped until
        // SpeedActivity's. If none matches, getNextStartedActivity returns null and the loop
        // throws.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!SpeedActivity.class.getName().equals(next.getComponent().getClassName()));
        // Robolectric only records started activities, so the recorded intent is used to build
        // SpeedActivity.
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class, next).setup().get();
        waitFor(() -> AppScanManager.getInstance().getBatteryApps() != null);
        // Two seconds of looper time let the cleaning view show its first app. Child 1 is the view
        // read as the name TextView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CleanAppView appView = speed.findViewById(R.id.clean_app_view);
        assertTrue(names.contains(((TextView) appView.getChildAt(1)).getText().toString()));
        // Ten more seconds of looper time let the animation and the clean run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertTrue(SpeedCleaner.getStore().isRecentlyCleaned());
        int after = SpeedCleaner.getStore().getResult().usedPercent;
        assertEquals(View.VISIBLE, speed.findViewById(R.id.speed_success_sum).getVisibility());
        // Expected text is the drop relative to the starting figure in integer percent. For
        // example, before 80 and after 60 give 100 * 20 / 80 = 25.
        assertEquals(String.valueOf(100 * (before - after) / before), text(speed, R.id.speed_success_sum, R.id.clean_sum_result_title));
    }

    @Test
    public void deepSpeedListsTheRunningAppsRunsToItsSummaryAndBackLeaves() throws Exception {
        resetSingletons(DeepCleaner.class);
        installApps();
        // Three launcher apps from installApps, which the deep list is expected to match row for
        // row.
        int apps = PackageUtil.getLauncherApps(app).size();

        SpeedDeepActivity deep = Robolectric.buildActivity(SpeedDeepActivity.class).setup().get();
        RecyclerView list = deep.findViewById(R.id.speed_content_list);
        // The adapter fills once the running-app scan posts its result back to the main thread.
        waitFor(() -> list.getAdapter().getItemCount() == apps);
        assertEquals(String.format("已选择%d个应用", apps), ((TextView) deep.findViewById(R.id.speed_content_subtitle)).getText().toString());
        // Four seconds let the number scan view count up to its final value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // available memory: 1000 of 4000 MB
        assertEquals("25", text(deep, R.id.number_scan_view, R.id.number_scan_progress));

        enableClicks();
        // The deep clean starts only on this tap, not on its own.
        deep.findViewById(R.id.speed_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(DeepCleaner.getStore().isRecentlyCleaned());
        assertEquals(View.VISIBLE, deep.findViewById(R.id.speed_deep_success_sum).getVisibility());

        // Back closes the result's popup ad first, then shows the finish ad and leaves with it, also
        // with every permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ResultPopupAdView popup = deep.findViewById(R.id.result_popup_ad_view);
        // The result popup ad is expected to be open once the summary shows.
        assertTrue(popup.isShowing());
        deep.onBackPressed();
        assertFalse(popup.isShowing());
        // The first back press only closes the popup and leaves the activity running.
        assertFalse(deep.isFinishing());
        // the finish ad; the page closes with it
        deep.onBackPressed();
        // The latest dialog is the finish ad. Dismissing it and idling lets the activity finish.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(deep.isFinishing());
    }

    @Test
    public void recentAppsStopAtTheCountAndListEachUsedAppOnce() {
        // Six apps are installed so that a count of 4 really truncates the list.
        for (int i = 0; i < 6; i++) {
            installApp(app, "com.example.app" + i, "App " + i);
        }
        // Without usage access: launcher apps, at most as many as asked for.
        setUsageAccess(app, AppOpsManager.MODE_IGNORED);
        assertEquals(4, AppListUtil.getRecentApps(app, 4).size());

        // With usage access: the apps used in the last 12 hours, each once even when the stats
        // hold several buckets for it.
        setUsageAccess(app, AppOpsManager.MODE_ALLOWED);
        // Three stats buckets are added, two of them for app1. Each starts about an hour ago and
        // ends within the last second. The +i keeps the buckets' timestamps distinct.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        String[] used = {"com.example.app1", "com.example.app2", "com.example.app1"};
        for (int i = 0; i < used.length; i++) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(used[i]).setFirstTimeStamp(now - 3600_000 + i).setLastTimeStamp(now - 1000 + i).build());
        }
        // A count of 10 exceeds what exists, so the size of 2 shows the duplicate app1 bucket was
        // merged rather than cut off.
        List<AppInfo> apps = AppListUtil.getRecentApps(app, 10);
        assertEquals(2, apps.size());
        // Compared as sets because the order of the two apps is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("App 1", "App 2")), new HashSet<>(Arrays.asList(apps.get(0).name, apps.get(1).name)));
    }
}
