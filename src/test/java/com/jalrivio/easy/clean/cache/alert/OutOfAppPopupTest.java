/*
 * Drives the out-of-app pop-ups through real broadcasts and activities under Robolectric. setUp
 * restores the bundled config, creates LocalService from the intent the application queued, and
 * marks each listed job except the CPU cool as shown, so the CPU cool is the one due. Each test
 * then sends a system broadcast (unlock, package added, home key) or presses back, and inspects
 * the started activities or the latest dialog. nextPopup advances the main looper and searches the
 * started activities for the PopupActivity intent. Shared singletons (the alert offset and the
 * unlock ad slot) are saved before the tests change them and put back afterwards, because other
 * tests in the same JVM read them.
 */
package com.jalrivio.easy.clean.cache.alert;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.jalrivio.easy.clean.cache.ad.BundledConfig;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.bye.ByeActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.CPUCoolActivity;
import com.jalrivio.easy.clean.cache.activity.popup.PopupActivity;
import com.jalrivio.easy.clean.cache.ad.display.InterstitialAdManager;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WifiCleanManager;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.model.ad.AdSpace;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.jalrivio.easy.clean.cache.view.dialog.PopupContentView;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Out-of-app pop-ups: unlocking shows the due job's pop-up, an installed app its own, each
 * obeying its switch.
 */
@RunWith(RobolectricTestRunner.class)
public class OutOfAppPopupTest {
    /**
     * Values of shared singletons that setUp overwrites; restore puts them back so later tests in
     * the JVM see them unchanged.
     */
    private long savedOffset;
    private AdSpace savedUnlockAd;
    private Application app;

    @Before
    public void dueJobIsTheCpuCool() throws Exception {
        // The config singleton is reset first so the values read and saved below come from the
        // bundled file, not from a config another test downloaded.
        BundledConfig.restore();
        app = RuntimeEnvironment.getApplication();
        // Takes the service intent the application queued at start-up and creates LocalService
        // from it.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LocalService.class, started).create();
        savedOffset = RemoteConfig.getInstance().alertDialogOffset;
        RemoteConfig.getInstance().alertDialogOffset = 1;
        // every other job had its pop-up just now
        SpeedCleaner.getStore().markDialogAlertShown();
        CacheCleaner.getStore().markDialogAlertShown();
        BatteryCleaner.getStore().markDialogAlertShown();
        VirusCleaner.getStore().markDialogAlertShown();
        WechatCleaner.getStore().markDialogAlertShown();
        WifiCleanManager.Companion.getInstance().markDialogAlertShown();
        // no unlock ad to show instead
        savedUnlockAd = RemoteAdConfig.getInstance().adInterstitial;
        // With the interstitial slot empty, unlock has no ad to show; the unlock-ad test puts the
        // saved value back itself.
        RemoteAdConfig.getInstance().adInterstitial = null;
        // Loops until getAd returns null; it ends only if each call removes the ad it returns.
        while (InterstitialAdManager.getUnlockInstance().getConfig().getAd() != null) {
            // drops unlock ads left from other tests
        }
    }

    @After
    public void restore() {
        RemoteConfig.getInstance().alertDialogOffset = savedOffset;
        RemoteAdConfig.getInstance().adInterstitial = savedUnlockAd;
        // Runs work the tests posted but left pending, so it cannot fire during the next test.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs 600 ms of main-looper time so a delayed pop-up start takes place, then drains the
     * started activities and returns the first PopupActivity intent. Activities started before it
     * are discarded; null means no pop-up was started.
     */
    private Intent nextPopup() {
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(PopupActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void unlockShowsThePopupOfTheDueJobAndItsButtonOpensIt() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent popupIntent = nextPopup();
        // The unlock pop-up must carry extra_type 3; the title check below ties it to the CPU job
        // through the temperature sign.
        assertEquals(3, popupIntent.getIntExtra("extra_type", 0));

        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().get();
        PopupContentView content = popup.findViewById(R.id.popup_container_content);
        assertTrue(content.tvPopupTitle.getText().toString().contains("℃"));

        popup.findViewById(R.id.popup_content_positive).performClick();
        Intent job = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), job.getComponent().getClassName());
        // The positive button must open MainActivity with function_type 2 and from_type 7, and the
        // pop-up must finish itself.
        assertEquals(2, job.getIntExtra("function_type", -1));
        assertEquals(7, job.getIntExtra("from_type", -1));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void unlockPopupObeysItsSwitch() {
        // Turns the CPU pop-up switch off in the default MMKV store; tryShowOutDialog, called
        // directly, must then return false and start nothing.
        MMKV.defaultMMKV().encode("qlql_setting_dialog_alert_cpu", false);
        assertFalse(AlertDialogManager.getInstance().tryShowOutDialog(app, true));
        assertNull(nextPopup());
    }

    @Test
    public void installedAppShowsTheInstallPopupUnlessSwitchedOff() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Example Game";
        // The package is registered with Robolectric's package manager before the broadcast so the
        // pop-up can read its label, which the title must show.
        shadowOf(app.getPackageManager()).installPackage(game);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Intent popupIntent = nextPopup();
        assertEquals(5, popupIntent.getIntExtra("extra_type", 0));
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().get();
        PopupContentView content = popup.findViewById(R.id.popup_container_content);
        assertEquals("Example Game", content.tvPopupTitle.getText().toString());

        // After the install switch is turned off, the same broadcast must start no pop-up.
        MMKV.defaultMMKV().encode("qlql_setting_dialog_alert_install", false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertNull(nextPopup());
    }

    @Test
    public void unlockWithAnUnlockAdReadyOpensTheExitPageInsteadOfThePopup() {
        // Puts back the interstitial slot that setUp cleared, so an unlock ad can load.
        RemoteAdConfig.getInstance().adInterstitial = savedUnlockAd;
        // the Tencent interstitial loads on the activity in front
        Robolectric.buildActivity(android.app.Activity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Only 100 ms is idled; then every started activity is checked: none may be PopupActivity,
        // and at least one must be ByeActivity.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent intent;
        boolean bye = false;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(intent.getComponent().getClassName().equals(PopupActivity.class.getName()));
            bye |= intent.getComponent().getClassName().equals(ByeActivity.class.getName());
        }
        assertTrue(bye);
    }

    @Test
    public void backOnTheMainScreenShowsTheExitDialogOnceWhoseButtonOpensTheJob() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back on the main screen shows a dialog rather than starting an activity; its title
        // carries the temperature sign and its ad view is visible.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(((PopupContentView) exit.findViewById(R.id.popup_container_content)).tvPopupTitle.getText().toString().contains("℃"));
        assertEquals(View.VISIBLE, exit.findViewById(R.id.popup_container_ad_view).getVisibility());
        // Positive dismisses the dialog and starts CPUCoolActivity directly with from_type 7,
        // whereas the unlock pop-up goes through MainActivity.
        exit.findViewById(R.id.popup_content_positive).performClick();
        assertFalse(exit.isShowing());
        Intent job = shadowOf(main).getNextStartedActivity();
        assertEquals(CPUCoolActivity.class.getName(), job.getComponent().getClassName());
        assertEquals(7, job.getIntExtra("from_type", -1));

        // within two minutes back leaves the app by the bye screen
        main.onBackPressed();
        // The second back starts ByeActivity and finishes the main screen instead of showing the
        // dialog again.
        assertEquals(ByeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeKeyOnTheMainScreenShowsTheBackHomePopup() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The close-system-dialogs broadcast with reason homekey, sent while MainActivity is up,
        // must start the pop-up with extra_type 3, as unlock does.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals(3, nextPopup().getIntExtra("extra_type", 0));
    }
}
