/*
 * Robolectric UI tests that drive the video clean screen from the home screen through the scan,
 * row selection, the clean and the delete-preview round trip. They check files on external storage
 * and the sizes shown in result rows. Helpers such as put, click, waitVisible, size, open,
 * pickAndDelete and back come from WechatCleanTest. Before each test the CacheScanner and
 * VideoCleaner singletons are cleared by reflection. After each test the main looper is drained
 * and the preview's shared file list is emptied, so one test's scan or cleaner state cannot reach
 * the next.
 */
package com.jalrivio.easy.clean.cache.media;

import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.back;
import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.click;
import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.open;
import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.pickAndDelete;
import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.put;
import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.size;
import static com.jalrivio.easy.clean.cache.media.WechatCleanTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.video.CleanVideoActivity;
import com.jalrivio.easy.clean.cache.cleaner.VideoCleaner;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoCleanTest {

    @Before
    public void freshSingletons() throws Exception {
        // the last junk scan result and the cleaner's context stay between tests otherwise
        for (Class<?> type : new Class<?>[]{CacheScanner.class, VideoCleaner.class}) {
            // This relies on each class keeping its singleton in a static field named instance. If
            // that field is renamed, getDeclaredField throws NoSuchFieldException and every test
            // here fails.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so the receiver argument is null.
            instance.set(null, null);
        }
    }

    @After
    public void idle() {
        // Main-thread work still posted by the test runs here, before the shared preview data is
        // cleared.
        ShadowLooper.idleMainLooper();
        DeleteMediaPreviewActivity.Companion.clearSharedData();
    }

    /**
     * Registers a bare PackageInfo with only packageName set, so the package manager lists the
     * package as installed during the scan.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** From the home tab to the result list of the video clean. */
    static CleanVideoActivity openAndScan() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_item_video));
        // The click only records the start in Robolectric, so the intent is read back and the
        // screen is built from it. This lets any extras reach CleanVideoActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanVideoActivity.class.getName(), next.getComponent().getClassName());
        CleanVideoActivity video = Robolectric.buildActivity(CleanVideoActivity.class, next).setup().get();
        // waitVisible asserts, so a scan that never finishes fails here rather than at a later
        // lookup.
        waitVisible(video.findViewById(R.id.clean_video_scan_detail));
        return video;
    }

    @Test
    public void installedAppsAndVideosShowAndTheCleanSumsTheSelectedRows() throws Exception {
        // Two packages are installed, and the ws row's package is not, so that row is expected to
        // be GONE.
        install("com.ss.android.ugc.aweme");
        install("com.smile.gifmaker");
        // A 300-byte file under DCIM is the only local video, so the local row reads "300B".
        put("DCIM/clip.mp4", 300);

        CleanVideoActivity video = openAndScan();
        assertEquals(View.VISIBLE, video.findViewById(R.id.scan_video_result_item_tiktok).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.scan_video_result_item_gifmaker).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.scan_video_result_item_ws).getVisibility());
        assertEquals("300B", size(video, R.id.scan_video_result_item_local));

        // The test expects this click to deselect the tiktok row, so the cleaned total should
        // equal the gifmaker row's size alone.
        click(video.findViewById(R.id.scan_video_result_item_tiktok));
        // The size is read before the clean, while the row still shows it.
        String kept = size(video, R.id.scan_video_result_item_gifmaker);
        click(video.findViewById(R.id.scan_video_result_item_clean));
        waitVisible(video.findViewById(R.id.clean_video_success_sum));

        // The number and the unit sit in separate text views. Joined, they match the row's single
        // string, for example "300" + "B".
        String shown = ((TextView) video.findViewById(R.id.clean_sum_result_title)).getText().toString()
                + ((TextView) video.findViewById(R.id.clean_sum_result_unit)).getText().toString();
        assertEquals(kept, shown);
        assertTrue(VideoCleaner.getInstance().isRecentlyCleaned());
    }

    @Test
    public void previewDeletesThePickedVideo() throws Exception {
        // Files in two different folders both count toward the local row: 40 + 60 = 100 bytes
        // before the delete.
        File picked = put("DCIM/a.mp4", 40);
        File kept = put("Movies/b.mp4", 60);

        CleanVideoActivity video = openAndScan();
        click(video.findViewById(R.id.scan_video_result_item_local));
        ShadowActivity.IntentForResult started = shadowOf(video).getNextStartedActivityForResult();
        DeleteMediaPreviewActivity preview = open(DeleteMediaPreviewActivity.class, started);
        // loadSharedData is the list the preview was given, and 1 is added to skip the group
        // header at adapter position 0. For example, list index 0 maps to row 1.
        int position = 1 + DeleteMediaPreviewActivity.Companion.loadSharedData().indexOf(picked);
        pickAndDelete(preview, position, picked);
        click(preview.findViewById(R.id.navigation_back));
        // The preview's result is handed back so the video screen recomputes the local row, which
        // drops from 100 to 60 bytes.
        back(video, started, preview);

        assertFalse(picked.exists());
        assertTrue(kept.exists());
        assertEquals("60B", size(video, R.id.scan_video_result_item_local));
    }
}
