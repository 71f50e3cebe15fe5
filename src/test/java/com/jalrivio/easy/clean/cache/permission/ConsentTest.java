/*
 * Robolectric tests of the terms dialog that the main screen shows on first start, and of what
 * follows agreeing. After agreeing come the runtime permission request, the app-settings detour
 * after a denial, the once-a-day live-wallpaper chooser and a Xiaomi auto-start guide. Each test
 * builds MainActivity, acts on the latest dialog and reads the activities started since through
 * started(), which empties Robolectric's queue. The consent and guide state is kept in MMKV and
 * singletons, so a second build in a test shows what was remembered.
 */
package com.jalrivio.easy.clean.cache.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.core.LiveWallpaperManager;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @After
    public void idle() {
        // Runs queued main-looper work so that nothing a test posted runs during the next test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void termsShowOnceAndAgreeingAsksThePermissions() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.permission_dialog_agree).performClick();
        assertFalse(terms.isShowing());
        // Agreeing requests exactly these three permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        // Reset clears the latest dialog, so a null result proves the second start showed no
        // terms.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectedTermsAskAgainAndRequestNothing() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_reject).performClick();
        // Rejecting requests no permission at all, and the next start asks again.
        assertNull(shadowOf(first).getLastRequestedPermission());

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The permissions the agree button requests, in the asserted order; passing them to agreed()
     * grants all three first.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Grants the given permissions before the main screen is built, then clicks agree on its
     * dialog; with no arguments nothing is granted.
     */
    private static ActivityController<MainActivity> agreed(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_agree).performClick();
        return main;
    }

    /**
     * The actions and packages of the activities started since the last call.
     */
    private static String started() {
        StringBuilder all = new StringBuilder();
        // Pops started intents until none are left, so a later call only sees starts made after
        // this one; each Intent's text is searched with contains.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            all.append(next).append('\n');
        }
        return all.toString();
    }

    @Test
    public void deniedPermissionsLeadToTheAppSettings() {
        MainActivity main = agreed().get();
        int denied = PackageManager.PERMISSION_DENIED;
        // A result with every permission denied must open the app details settings and store 1
        // under the settings flag.
        main.onRequestPermissionsResult(101, ASKED, new int[]{denied, denied, denied});
        assertTrue(started().contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertEquals(1, MMKV.defaultMMKV().decodeInt("qlql_permission_setting_flag", 0));
    }

    @Test
    public void wallpaperPickerOpensOnceADayAndItsResultIsReportedOnReturn() {
        // With all three granted, agreeing opens the live-wallpaper chooser and marks that its
        // result must be checked; a pause and resume then clears the mark.
        ActivityController<MainActivity> main = agreed(ASKED);
        assertTrue(started().contains(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
        assertTrue(LiveWallpaperManager.getInstance().needCheckResult());
        main.pause().resume();
        assertFalse(LiveWallpaperManager.getInstance().needCheckResult());

        // A second start on the same day must not open the chooser again.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(started().contains(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
    }

    @Test
    public void autoStartGuideShowsOnAXiaomiOnceTheWallpaperGuideRanToday() {
        ShadowBuild.setBrand("Xiaomi");
        // Storing today's day of year marks the wallpaper guide as already run today, the
        // condition the test name gives for the auto-start guide on this brand.
        MMKV.defaultMMKV().encode("qlql_wallpaper_guide_index_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        agreed(ASKED);
        Dialog autoStart = ShadowDialog.getLatestDialog();
        assertTrue(autoStart.isShowing());
        autoStart.findViewById(R.id.auto_start_confirm).performClick();
        // Confirming starts an activity whose intent names the MIUI security center package.
        assertTrue(started().contains("com.miui.securitycenter"));
    }
}
