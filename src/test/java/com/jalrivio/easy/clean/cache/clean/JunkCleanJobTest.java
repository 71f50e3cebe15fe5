/*
 * Runs the junk clean end to end under Robolectric. Files are written under external storage,
 * MainActivity starts the scan page, and the test unticks the APK row and cleans. It then checks
 * which files were deleted, the daily total and the rows of the summary. Background work runs on
 * real threads, so waitFor polls while idling the main looper, and advance moves the looper clock
 * forward for animations. put, waitFor and holderAt are package-level helpers that
 * AppManagerJobTest also uses.
 */
package com.jalrivio.easy.clean.cache.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.cache.CleanCacheActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.CPUCoolActivity;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanJobTest {

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes size zero bytes at path under external storage, creating missing parent folders; an
     * existing file is overwritten.
     */
    static File put(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and running due main-looper tasks in each round (about
     * 5 s in all); the final assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Moves the paused main looper's clock forward, running each task that falls due in that span.
     */
    static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Measures and lays out at exactly 720×4000 so rows get holders; returns null for a position
     * that was not laid out.
     */
    static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void homeScanCountsJunkDeletesSelectedRecordsSizeAndResultRowOpensItsJob() throws Exception {
        // A file in an app's cache folder, an APK and a video are junk; the 10-byte document is
        // not, and it must survive.
        File cache = put("Android/data/com.example.game/cache/a.tmp", 4000);
        File apk = put("Download/old.apk", 8000);
        File video = put("DCIM/clip.mp4", 3000);
        File note = put("Documents/note.txt", 10);
        // yesterday's clean and its daily total
        MMKV.mmkvWithID("action_recorder").encode("cache_cleaner_clean", System.currentTimeMillis() - 24 * 3600 * 1000L);
        MMKV.defaultMMKV().encode("qlql_clean_size_daily", 500L);
        // The stored clean time is a day old, so the daily size reads 0 even though 500 is stored.
        assertEquals(0, CacheCleaner.getInstance().getDailyCleanSize());

        // among the result page's feature rows only the CPU cool is due
        WechatCleaner.getInstance().run();
        BatteryCleaner.getInstance().run();
        SpeedCleaner.getInstance().run();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startScan(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CleanCacheActivity.class.getName(), next.getComponent().getClassName());
        CleanCacheActivity activity = Robolectric.buildActivity(CleanCacheActivity.class, next).setup().get();
        Button clean = activity.findViewById(R.id.speed_now);
        // The clean button is enabled once the scan finishes.
        waitFor(clean::isEnabled);

        // sections: app cache 4000, ad 0, apk 8000, videos 3000 (not selected)
        RecyclerView list = activity.findViewById(R.id.speed_content_list);
        assertEquals(4, list.getAdapter().getItemCount());
        // open the APK section (3rd header) and untick its row
        holderAt(list, 2).itemView.findViewById(R.id.item_clean_section_content_view).performClick();
        ShadowLooper.idleMainLooper();
        // After the header at position 2 expands, position 3 is the APK row; this click clears its
        // tick.
        holderAt(list, 3).itemView.findViewById(R.id.item_clean_app_selected).performClick();
        ShadowLooper.idleMainLooper();

        clean.performClick();
        ShadowLooper.idleMainLooper();
        // Only the cache file is deleted: the APK was unticked, the video section is not selected,
        // and the document is not junk.
        waitFor(() -> !cache.exists());
        assertTrue(apk.exists());
        assertTrue(video.exists());
        assertTrue(note.exists());
        // today's total starts over: yesterday's 500 is not added
        assertEquals(4000, CacheCleaner.getInstance().getDailyCleanSize());
        assertTrue(CacheCleaner.getInstance().isRecentlyCleaned());

        // the list flies into the bin and the count-down runs, then the summary shows
        advance(6);
        View sum = activity.findViewById(R.id.clean_cache_success_sum);
        assertEquals(View.VISIBLE, sum.getVisibility());
        // its rows (behind any finish ad) were computed from the cleaners' state: the CPU is due
        RecyclerView rows = sum.findViewById(R.id.recycler_view);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the finish ads started
        }
        // Rows without item_result_button are ad cards. Among the job rows, the battery and speed
        // labels must be absent because those jobs ran before the scan, and the cool row must be
        // present.
        Button cpuButton = null;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            Button button = holderAt(rows, i).itemView.findViewById(R.id.item_result_button);
            if (button == null) {
                continue; // an ad card
            }
            assertFalse("省电".contentEquals(button.getText()) || "加速".contentEquals(button.getText()));
            if ("降温".contentEquals(button.getText())) {
                cpuButton = button;
            }
        }
        assertNotNull(cpuButton);
        // The cool button must start CPUCoolActivity with from_type 2 and finish the clean page.
        cpuButton.performClick();
        Intent job = shadowOf(activity).getNextStartedActivity();
        assertEquals(CPUCoolActivity.class.getName(), job.getComponent().getClassName());
        assertEquals(2, job.getIntExtra("from_type", 0));
        assertTrue(activity.isFinishing());
    }
}
