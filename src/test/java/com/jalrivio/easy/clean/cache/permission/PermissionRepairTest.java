/*
 * Robolectric tests of the permission page, which counts the missing grants among notification
 * access, usage access and overlay, and hides the notification row once it is granted. Its "repair
 * all" button walks through the settings screens in turn. Setup makes the usage-access settings
 * action resolvable and refuses all three grants. The tests grant them through the secure setting,
 * the app-op mode and ShadowSettings, then pause and resume the page so it recounts. Because the
 * activate button shakes without end, the choreographer is paused; open() and the teardown each
 * advance the main looper 100 ms to deliver posts and the owed frame.
 */
package com.jalrivio.easy.clean.cache.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionActivity;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionGuideActivity;
import com.jalrivio.easy.clean.cache.common.view.ShakeButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class PermissionRepairTest {
    private Application app;
    /**
     * Set by open() and read by the teardown, so every test must call open().
     */
    private PermissionActivity page;

    @Before
    public void deviceWithUsageAccessSettings() {
        app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers an activity for the usage-access settings action so that the page's start of
        // that action resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        // nothing granted: no notification listener, usage access refused, no overlay
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(false);
        // the activate button shakes forever; frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopShakeAndFlushFrame() {
        // the paused choreographer still owes a frame; with the shake stopped, delivering it
        // leaves the main thread's choreographer free for later tests
        ((ShakeButton) page.findViewById(R.id.permission_active)).cancelAnimator();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pageCountsWhatIsMissingAndRecountsAfterAGrant() {
        grantNotificationAccess();
        ActivityController<PermissionActivity> controller = open();
        // Notification access is granted, so two grants are missing: usage access and overlay.
        assertEquals("2", number(page));
        assertEquals(View.GONE, page.findViewById(R.id.permission_notification).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.permission_usage).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.permission_active).getVisibility());

        // "repair all" skips the granted step and opens usage access with the guide over it
        page.findViewById(R.id.permission_active).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The settings intent is started at once; the guide activity only follows after the main
        // looper has moved one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("type", -1));

        // granted in settings: back on the page it counts one, marks usage repaired, moves to overlay
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The page recounts on resume, so a pause and resume acts as the return from settings.
        controller.pause().resume();
        assertEquals("1", number(page));
        assertEquals(app.getString(R.string.permission_repaired),
                ((TextView) page.findViewById(R.id.permission_usage_action)).getText().toString());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals("0", number(page));
        // With nothing missing the count is 0 and the disabled form of the activate button is
        // shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.permission_active_disable).getVisibility());
    }

    @Test
    public void notificationAccessVisitIsReported() {
        ActivityController<PermissionActivity> controller = open();
        // Nothing is granted here, so all three are counted.
        assertEquals("3", number(page));
        page.findViewById(R.id.permission_notification).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        grantNotificationAccess();
        controller.pause().resume();
        assertEquals("2", number(page));
        // The visit result is checked through the log lines written under the StatisticsAgent tag.
        assertTrue(ShadowLog.getLogsForTag("StatisticsAgent").stream()
                .anyMatch(log -> log.msg.contains("permission_notification_result {result=success}")));
    }

    private ActivityController<PermissionActivity> open() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        // Keeps the activity for number() and for the teardown, which cancels its shake.
        page = controller.get();
        // first frame: the page is attached, so its posts (the guide, ButterKnife's click
        // debounce reset) reach the main looper
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return controller;
    }

    /**
     * Sets the usage-stats app op for this app's uid and package to the given mode, which the
     * tests use to grant or refuse usage access.
     */
    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Names a listener component other than the app's own; the tests show this is enough for the
     * page to drop notification access from its count.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.example.Listener").flattenToString());
    }

    /**
     * Reads the missing-grant count from the page's progress number view.
     */
    private static String number(PermissionActivity page) {
        return ((TextView) page.findViewById(R.id.number_scan_progress)).getText().toString();
    }
}
