/*
 * Exercises the ad slots against the ad config bundled in the app: card and popup views, the
 * waterfall loader that tries ad sources in order, slots whose sources all fail, the splash ad on
 * launch and the interstitial on ByeActivity. Tests judge results by what the app leaves behind:
 * views and their visibility, started activities and dialogs, StatisticsAgent log lines and MMKV
 * counters. The bundled config is restored before each test, and tests that swap a space on the
 * RemoteAdConfig singleton put it back in a finally block, because later tests share it.
 */
package com.jalrivio.easy.clean.cache.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.bye.ByeActivity;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.ad.display.InterstitialAdManager;
import com.jalrivio.easy.clean.cache.ad.loader.WaterfallAdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.AdListenerAdapter;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.model.ad.AdSpace;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad slots with the two stand-in SDKs, as the remote config (assets/config.json) sets them up.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    @Before
    public void bundledConfig() throws Exception {
        BundledConfig.restore();
    }

    @After
    public void idleDebounce() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs due tasks, advances the clock by ms, then runs again so tasks those steps posted for
     * the current time also run.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A plain activity taken through its lifecycle, used as context and parent for the ad views.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Matches by prefix, so asking for ad_popup_show also matches any logged event whose name
     * starts with it.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsAgent")) {
            if (item.msg.startsWith("event " + event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Total ad-show counter from MMKV, 0 if the key is absent.
     */
    private static int adShows() {
        return MMKV.defaultMMKV().decodeInt("qlql_ad_counter_total", 0);
    }

    /**
     * Fully qualified because this AdConfig, one ad source with a type and an id, is a different
     * class from the display AdConfig imported above.
     */
    private static com.jalrivio.easy.clean.cache.common.ad.model.AdConfig source(int type, String adId) {
        com.jalrivio.easy.clean.cache.common.ad.model.AdConfig config = new com.jalrivio.easy.clean.cache.common.ad.model.AdConfig();
        config.type = type;
        config.adId = adId;
        return config;
    }

    @Test
    public void cardSlotShowsStandInAdAndReportsShowAndClick() {
        Activity host = host();
        CommonShortCardAdView card = new CommonShortCardAdView(host);
        host.setContentView(card);
        // Read before loading, so the check below proves that exactly one show was counted.
        int shows = adShows();
        AtomicReference<Boolean> loaded = new AtomicReference<>();

        // The callback stores whether the load succeeded; it stays null if it is not called.
        card.loadAd(AdConfig.AdPosition.POPUP, loaded::set);
        idle(100);

        assertEquals(Boolean.TRUE, loaded.get());
        assertEquals(View.VISIBLE, card.getVisibility());
        View adView = card.findViewById(com.jalrivio.easy.clean.cache.common.R.id.native_ad_title);
        assertNotNull(adView);
        assertTrue(logged("ad_popup_show"));
        assertEquals(shows + 1, adShows());

        adView.performClick();
        assertTrue(logged("ad_popup_click"));
    }

    @Test
    public void reloadingCardRendersAFreshAdEachInterval() {
        Activity host = host();
        CommonShortCardAdView card = new CommonShortCardAdView(host);
        host.setContentView(card);

        // Starts periodic reloading; after 30 s the container must hold a new view, and after
        // pauseReload another 60 s must leave that view in place.
        card.resumeReload(AdConfig.AdPosition.HOME_ITEM);
        idle(100);
        View first = card.mAdContainer.getChildAt(0);
        assertNotNull(first);

        idle(30000);
        View second = card.mAdContainer.getChildAt(0);
        assertNotNull(second);
        assertNotSame(first, second);

        card.pauseReload();
        idle(60000);
        assertTrue(second == card.mAdContainer.getChildAt(0));
        card.destroy();
    }

    @Test
    public void waterfallTriesSourcesInOrderUntilOneFills() {
        List<String> results = new ArrayList<>();
        AdListenerAdapter listener = new AdListenerAdapter() {
            @Override
            public void onAdLoaded(AdData data) {
                results.add(data.adId);
            }

            @Override
            public void onAdFailed(String adId, int code, String msg) {
                results.add("failed " + code);
            }
        };
        // Only the last source of the first loader is expected to fill, so the listener hears one
        // success with id fall_202 and no failure for the earlier sources; the second loader's
        // sources all fail, and it reports a single failure with code 1000000001.
        WaterfallAdLoader loader = new WaterfallAdLoader(host(),
                Arrays.asList(source(202, ""), source(999, "x"), source(201, ""), source(202, "fall_202")), new AdCallback());
        loader.setListener(listener);
        loader.load();
        idle(100);
        WaterfallAdLoader allFail = new WaterfallAdLoader(host(),
                Arrays.asList(source(202, ""), source(204, "")), new AdCallback());
        allFail.setListener(listener);
        allFail.load();
        idle(100);
        assertEquals(Arrays.asList("fall_202", "failed 1000000001"), results);
    }

    @Test
    public void slotWhoseSourcesAllFailCompletesWithoutAnAd() {
        RemoteAdConfig remote = RemoteAdConfig.getInstance();
        AdSpace saved = remote.adRewardVideo;
        try {
            AdSpace allFail = new AdSpace();
            // Two sources that both fail, with a 3000 ms floor timeout; the load callback must
            // still run within 100 ms of looper time, leaving the slot not ready and with no ad.
            allFail.adFloor = Arrays.asList(source(202, ""), source(999, "x"));
            allFail.adFloorTimeout = 3000;
            remote.adRewardVideo = allFail;
            AdConfig slot = AdConfig.getInstance(AdConfig.AdPosition.REWARD_VIDEO);
            AtomicBoolean done = new AtomicBoolean();
            slot.load(CleanApp.getInstance(), () -> done.set(true));
            idle(100);
            assertTrue(done.get());
            assertFalse(slot.isReady());
            assertNull(slot.getAd());
        } finally {
            // Puts the original space back on the shared singleton so other tests see the bundled
            // one.
            remote.adRewardVideo = saved;
        }
    }

    @Test
    public void waterfallResetAfterAFailureLoadsNoFurtherSource() {
        List<com.jalrivio.easy.clean.cache.common.ad.model.AdConfig> sources = new ArrayList<>();
        sources.add(source(202, "before_reset_202"));
        sources.add(source(202, "after_reset_202"));
        WaterfallAdLoader loader = new WaterfallAdLoader(host(), sources, new AdCallback());
        loader.load();
        // the first source fails (its retry is posted), then the request is dropped
        loader.onAdFailed("before_reset_202", 1, null);
        loader.reset();
        idle(100);
        // The second source's success counter must stay 0, showing that reset kept the loader from
        // moving on to it.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("qlql_ad_report_after_reset_202_success", 0));
    }

    @Test
    public void appStartShowsTheSplashAdAndItsSkipLeadsToTheMainScreen() {
        // With the first-launch flag set, the launcher must show the splash container and count
        // exactly one ad show.
        MMKV.defaultMMKV().encode("qlql_launch_first_done", true);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        idle(100);
        RelativeLayout container = launcher.findViewById(R.id.splash_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(adShows(), 1);

        // The first Button inside the splash container is taken as its skip; clicking it must
        // start MainActivity and finish the launcher.
        findButton(container).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /**
     * Depth-first search in child order, returning the first Button found or null if there is
     * none.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resultPopupOpensAndItsCloseRunsTheCallback() {
        Activity host = host();
        ResultPopupAdView popup = new ResultPopupAdView(host);
        host.setContentView(popup);
        // Opens the popup with no argument; the ad is attached afterwards with setPopupAd, which
        // must return true.
        popup.showPopup(null);
        idle(100);
        AtomicBoolean dismissed = new AtomicBoolean();

        assertTrue(popup.setPopupAd(() -> dismissed.set(true)));
        idle(300);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertTrue(popup.isShowing());

        // The close button must hide the popup, set it GONE and run the callback given to
        // setPopupAd.
        popup.mButtonClose.performClick();
        idle(300);
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, popup.getVisibility());
        assertTrue(dismissed.get());
    }

    @Test
    public void byeActivityShowsTheUnlockInterstitialAndClosesAfterIt() {
        host();
        // Loads the unlock interstitial ahead of time so ByeActivity finds one ready.
        AdConfig unlock = InterstitialAdManager.getUnlockInstance().getConfig();
        unlock.load(CleanApp.getInstance(), () -> { });
        idle(100);
        assertTrue(unlock.isReady());

        ActivityController<ByeActivity> controller = Robolectric.buildActivity(ByeActivity.class).setup();
        ByeActivity bye = controller.get();
        idle(100);
        assertFalse(bye.isFinishing());
        // The interstitial shows as a dialog, taken here as the most recent one.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());

        // After the dialog is dismissed, bye_text must be visible within 600 ms and the activity
        // must finish within another 1000 ms.
        ad.dismiss();
        idle(600);
        assertEquals(View.VISIBLE, bye.findViewById(R.id.bye_text).getVisibility());
        idle(1000);
        assertTrue(bye.isFinishing());
    }

    @Test
    public void byeActivityWithoutAnAdFinishesAtOnce() {
        RemoteAdConfig remote = RemoteAdConfig.getInstance();
        AdSpace saved = remote.adInterstitial;
        try {
            // With no interstitial space configured and no leftover unlock ad, ByeActivity must
            // finish during setup.
            remote.adInterstitial = null;
            while (InterstitialAdManager.getUnlockInstance().getConfig().getAd() != null) {
                // drops the unlock ads left from other tests
            }
            ByeActivity bye = Robolectric.buildActivity(ByeActivity.class).setup().get();
            assertTrue(bye.isFinishing());
        } finally {
            remote.adInterstitial = saved;
        }
    }
}
