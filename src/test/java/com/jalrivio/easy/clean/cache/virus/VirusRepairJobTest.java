/*
 * Robolectric tests cover the virus scan screen opened from the main screen, through scan, repair
 * and summary. RxJava's computation and io schedulers are replaced by one TestScheduler and the
 * choreographer is paused. That makes advance the only thing that moves time. The clipboard's
 * content and VirusCleaner's state, set before the activity opens, decide whether a privacy risk
 * is found.
 */
package com.jalrivio.easy.clean.cache.virus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.virus.CleanVirusActivity;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VirusRepairJobTest {
    /**
     * JUnit makes a fresh test instance per test, so each test gets its own scheduler starting at
     * time zero.
     */
    private final TestScheduler scheduler = new TestScheduler();
    private Application app;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Every computation or io scheduler the code asks for becomes this one scheduler, whose
        // clock moves only in advance.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        // the shield's ripples follow one another without end: frames only as the test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers so later tests do not run on this scheduler.
        RxJavaPlugins.reset();
        ShadowLooper.idleMainLooper();
    }

    /** Moves the Rx clock and the main looper's clock on together. */
    private void advance(long millis) {
        // Moves in 50 ms steps, first Rx and then the looper, so work each posts to the other runs
        // in order. A length that is not a multiple of 50 rounds up: 120 ms gives three steps, 150
        // ms.
        for (long t = 0; t < millis; t += 50) {
            scheduler.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private CleanVirusActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not launch the started activity, so its intent is taken and built by
        // hand below.
        main.showVirus(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CleanVirusActivity.class, next).setup().get();
    }

    /**
     * A depth-first search for any TextView whose text has exactly these characters. Other leaf
     * views count as no match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void clipboardThreatIsFoundRepairedAndTheSummaryShown() {
        clipboard.setPrimaryClip(ClipData.newPlainText("pw", "secret-password"));
        // VirusCleaner reads the new clip only after refresh.
        VirusCleaner.getInstance().refresh();

        CleanVirusActivity activity = openFromMain();
        // Fifteen seconds cover every stage of the scan so the result view is showing.
        advance(15000);
        View result = activity.findViewById(R.id.virus_result_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(shows(activity.findViewById(R.id.virus_result_private_risk), "剪贴板可能会泄露账号密码"));

        activity.findViewById(R.id.virus_result_repair).performClick();
        // After the repair the clipboard either has no clip or its first item is empty. The &&
        // keeps getPrimaryClip from being read when there is no clip.
        assertFalse(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);
        // One second in, the cleaning view shows, and four seconds later the summary shows.
        advance(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.virus_clean_view).getVisibility());
        advance(4000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_cache_success_sum).getVisibility());
        assertTrue(shows(activity.findViewById(R.id.clean_cache_success_sum), "安全"));
    }

    @Test
    public void afterARepairWithNothingCopiedTheScanGoesStraightToTheSummary() {
        // Runs a repair first with nothing on the clipboard, so the scan finds no risk.
        VirusCleaner.getInstance().run();

        CleanVirusActivity activity = openFromMain();
        // The last scan stage is looked up before the scan, so its state can be checked after it
        // ends.
        View appStage = activity.findViewById(R.id.virus_loading_app);
        advance(15000);
        assertEquals(View.GONE, activity.findViewById(R.id.virus_result_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_cache_success_sum).getVisibility());
        // the scan's last stage stops loading when the scan ends
        assertEquals(View.INVISIBLE, appStage.findViewById(R.id.virus_loading_item_progress).getVisibility());
    }
}
