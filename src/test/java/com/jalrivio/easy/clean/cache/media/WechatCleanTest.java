/*
 * Robolectric tests for CleanWechatActivity and its preview screens, plus static helpers that
 * VideoCleanTest reuses. Each test writes zero-filled files of given byte sizes under external
 * storage and opens the clean screen from MainActivity. It waits for the background scan, checks
 * each category's size, then cleans or goes through a preview and checks which files survive.
 * Scans and deletions run on other threads while the main looper runs only when told, so the
 * helpers alternate real sleeps with idling or advancing it. Started screens are built by hand
 * from their recorded intent, and their results are delivered back with receiveResult.
 */
package com.jalrivio.easy.clean.cache.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPagePreviewActivity;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity;
import com.jalrivio.easy.clean.cache.activity.base.ImagePreviewActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.wechat.CleanWechatActivity;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.jalrivio.easy.clean.cache.wechat.WeChatCacheScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WechatCleanTest {
    /**
     * This is an account-level folder under MicroMsg. Image, video and voice files are placed
     * under it, while cache, log and download files sit directly in MicroMsg subfolders.
     */
    static final String ACCOUNT = "Tencent/MicroMsg/0123456789abcdef0123456789abcdef/";

    @Before
    public void freshSingletons() throws Exception {
        // both hold the application context of the test that created them
        for (Class<?> type : new Class<?>[]{WeChatCacheScanner.class, WechatCleaner.class}) {
            // This clears the same static instance field by reflection as in VideoCleanTest, for
            // both classes.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Robolectric starts with runtime permissions denied. The grant lets code that checks
        // WRITE_EXTERNAL_STORAGE go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
        DeleteMediaPreviewActivity.Companion.clearSharedData();
    }

    /**
     * Creates missing parent folders and writes size zero bytes, replacing any earlier content. It
     * returns the file so tests can check later whether it still exists.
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
     * Moves the main looper's clock forward by millis and runs every task that comes due, so
     * delayed posts such as animation steps fire.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The assert fails if the view has no click listener. Idling then runs whatever the click
     * posted to the main thread.
     */
    static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a deletion thread, then runs its main-thread callback. */
    static void waitGone(File file) throws InterruptedException {
        // Polls up to 1000 × 10 ms, about 10 s, without failing on timeout; the caller's exists()
        // assertion reports that case. The extra 50 ms gives the thread time to post its callback
        // before the looper idles.
        for (int i = 0; i < 1000 && file.exists(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** Advances the clock until a view shows (background work gets real time between steps). */
    static void waitVisible(View view) throws InterruptedException {
        // Each round sleeps 10 ms of real time for background threads and advances the virtual
        // clock by 100 ms; a 1.5 s animation, for example, needs about 15 rounds. The closing 50
        // ms sleep and 1 s advance let trailing posts settle, and the assert turns a timeout into
        // a visibility failure.
        for (int i = 0; i < 1000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            advance(100);
        }
        Thread.sleep(50);
        advance(1000);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    static String size(Activity activity, int row) {
        // The row id names an included result row, and the size text is looked up inside that row,
        // so it returns strings such as "120B".
        return ((TextView) activity.findViewById(row).findViewById(R.id.item_scan_result_size)).getText().toString();
    }

    /** A started screen, built from the intent it was started with. */
    static <T extends Activity> T open(Class<T> type, ShadowActivity.IntentForResult started) {
        // The class check fails early if the recorded intent started a different screen than the
        // caller expects.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T preview = Robolectric.buildActivity(type, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return preview;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity from, ShadowActivity.IntentForResult started, Activity preview) {
        // receiveResult matches the original intent to its request and delivers the finished
        // screen's result code and data to the starter's onActivityResult.
        shadowOf(from).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** In a preview list: picks the row at a position, deletes with the dialog's confirmation. */
    static void pickAndDelete(Activity preview, int position, File picked) throws InterruptedException {
        RecyclerView list = preview.findViewById(R.id.fragment_preview_recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here.
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_delete_preview_select));
        click(preview.findViewById(R.id.fragment_preview_clean));
        // ShadowDialog's latest dialog is the confirmation that the clean button just opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alert_positive));
        waitGone(picked);
    }

    /** From the home tab to the scan result of the WeChat clean. */
    static CleanWechatActivity openAndScan() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_item_wechat));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanWechatActivity.class.getName(), next.getComponent().getClassName());
        CleanWechatActivity wechat = Robolectric.buildActivity(CleanWechatActivity.class, next).setup().get();
        // the scan runs on an io thread; its result arrives on the main looper
        waitVisible(wechat.findViewById(R.id.clean_wechat_scan_detail));
        return wechat;
    }

    /** Clean button, then the animations up to the summary (the deletion runs on an io thread). */
    static void clean(CleanWechatActivity wechat) throws InterruptedException {
        click(wechat.findViewById(R.id.scan_result_item_clean));
        waitVisible(wechat.findViewById(R.id.clean_wechat_success_sum));
    }

    @Test
    public void foldersAreGroupedAndTheCleanDeletesTheSelectedCacheOnly() throws Exception {
        // Expected groupings: cache is 100 + 20 = 120 (diskcache plus xlog), and image is 200 + 60
        // = 260 (account images plus saved pictures). Video, download and voice each hold a single
        // file.
        File cache = put("Tencent/MicroMsg/diskcache/c.bin", 100);
        File log = put("Tencent/MicroMsg/xlog/x.log", 20);
        File image = put(ACCOUNT + "image2/ab/a.jpg", 200);
        File saved = put("Pictures/WeiXin/s.jpg", 60);
        File video = put(ACCOUNT + "video/v.mp4", 300);
        File voice = put(ACCOUNT + "voice2/v.amr", 40);
        File download = put("Tencent/MicroMsg/Download/d.pdf", 50);

        CleanWechatActivity wechat = openAndScan();
        assertEquals("120B", size(wechat, R.id.scan_result_item_cache));
        assertEquals("260B", size(wechat, R.id.scan_result_item_image));
        assertEquals("300B", size(wechat, R.id.scan_result_item_video));
        assertEquals("50B", size(wechat, R.id.scan_result_item_file));
        assertEquals("40B", size(wechat, R.id.scan_result_item_voice));

        // Only the two cache-row files are expected to go, so only that row starts out selected
        // for the clean.
        clean(wechat);
        assertFalse(cache.exists());
        assertFalse(log.exists());
        for (File kept : new File[]{image, saved, video, voice, download}) {
            assertTrue(kept.getName(), kept.exists());
        }
        assertTrue(WechatCleaner.getInstance().isRecentlyCleaned());
    }

    @Test
    public void aDeselectedCacheRowIsKept() throws Exception {
        File cache = put("Tencent/MicroMsg/wxacache/c.bin", 100);

        CleanWechatActivity wechat = openAndScan();
        // Clicking the row toggles its selection off, so the clean leaves this file in place.
        click(wechat.findViewById(R.id.scan_result_item_cache));
        clean(wechat);

        assertTrue(cache.exists());
    }

    @Test
    public void filePreviewDeletesOnlyThePickedFile() throws Exception {
        File picked = put("Tencent/MicroMsg/Download/a.pdf", 40);
        File kept = put("Tencent/MicroMsg/Download/b.pdf", 60);
        // Making picked one second older sorts it first, directly after the header.
        picked.setLastModified(kept.lastModified() - 1000);

        CleanWechatActivity wechat = openAndScan();
        click(wechat.findViewById(R.id.scan_result_item_file));
        ShadowActivity.IntentForResult started = shadowOf(wechat).getNextStartedActivityForResult();
        DeleteMediaPreviewActivity preview = open(DeleteMediaPreviewActivity.class, started);
        // position 0 is the age group's header, then the files oldest first
        pickAndDelete(preview, 1, picked);
        // nothing is left selected, and the deleting dialog is gone
        assertEquals("立即删除", ((Button) preview.findViewById(R.id.fragment_preview_clean)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(preview.findViewById(R.id.navigation_back));
        back(wechat, started, preview);

        assertFalse(picked.exists());
        assertTrue(kept.exists());
        // The file row drops from 40 + 60 = 100 to 60 bytes after the preview's result is handled.
        assertEquals("60B", size(wechat, R.id.scan_result_item_file));
    }

    @Test
    public void afterAPreviewTheHeaderClearsTheRowsItShowsSelected() throws Exception {
        put("Tencent/MicroMsg/diskcache/c.bin", 100);
        put("Tencent/MicroMsg/Download/a.pdf", 40);

        CleanWechatActivity wechat = openAndScan();
        // The header click selects everything. Going through the file preview and back must keep
        // the header in step, so the second click clears all rows.
        click(wechat.findViewById(R.id.scan_result_easy_select));
        click(wechat.findViewById(R.id.scan_result_item_file));
        ShadowActivity.IntentForResult started = shadowOf(wechat).getNextStartedActivityForResult();
        DeleteMediaPreviewActivity preview = open(DeleteMediaPreviewActivity.class, started);
        click(preview.findViewById(R.id.navigation_back));
        back(wechat, started, preview);
        click(wechat.findViewById(R.id.scan_result_easy_select));

        // After the second header click, the clean button shows exactly the bare label string,
        // with nothing added for a selection.
        assertEquals(wechat.getString(R.string.main_item_action_clean),
                ((Button) wechat.findViewById(R.id.scan_result_item_clean)).getText().toString());
    }

    @Test
    public void imagePreviewDeletesTheShownImageAndThePageReturnsTheRest() throws Exception {
        // Sizes 30 + 50 + 70 give the expected 150 in the image row; deleting b.jpg leaves 100.
        File first = put(ACCOUNT + "image2/a.jpg", 30);
        File second = put(ACCOUNT + "image2/b.jpg", 50);
        File camera = put("Pictures/WeiXin/c.jpg", 70);
        // With a.jpg older, it sits at position 1 and b.jpg at position 2, so the click below
        // targets b.jpg.
        first.setLastModified(second.lastModified() - 1000);

        CleanWechatActivity wechat = openAndScan();
        assertEquals("150B", size(wechat, R.id.scan_result_item_image));
        click(wechat.findViewById(R.id.scan_result_item_image));
        ShadowActivity.IntentForResult pageStarted = shadowOf(wechat).getNextStartedActivityForResult();
        DeleteMediaPagePreviewActivity page = open(DeleteMediaPagePreviewActivity.class, pageStarted);
        // first tab "聊天图片": header, a.jpg, b.jpg
        RecyclerView grid = page.findViewById(R.id.fragment_preview_recyclerview);
        click(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_delete_preview_icon));
        ShadowActivity.IntentForResult imageStarted = shadowOf(page).getNextStartedActivityForResult();
        ImagePreviewActivity image = open(ImagePreviewActivity.class, imageStarted);
        click(image.findViewById(R.id.image_preview_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alert_positive));
        waitGone(second);
        // Results go back in two steps, image to page and then page to the clean screen. Each back
        // call delivers one of those results.
        image.onBackPressed();
        back(page, imageStarted, image);
        page.onBackPressed();
        back(wechat, pageStarted, page);

        assertTrue(first.exists());
        assertFalse(second.exists());
        assertTrue(camera.exists());
        assertEquals("100B", size(wechat, R.id.scan_result_item_image));
    }

    @Test
    public void selectionsOfTwoAgeGroupsAddUp() throws Exception {
        File recent = put("Tencent/MicroMsg/Download/new.pdf", 40);
        File older = put("Tencent/MicroMsg/Download/old.pdf", 60);
        // 45 × 24 × 3600 × 1000 = 3,888,000,000 ms, which is more than int's 2,147,483,647. The L
        // keeps the product in long, so the file lands in the second age group and not in the
        // first.
        older.setLastModified(System.currentTimeMillis() - 45L * 24 * 3600 * 1000);
        // The list is supplied directly instead of by a scan. The intent extra is the value the
        // preview reads as its data type.
        DeleteMediaPreviewActivity.Companion.saveSharedData(Arrays.asList(recent, older));
        Intent intent = new Intent().putExtra("File_Data_Type", 3);
        DeleteMediaPreviewActivity activity =
                Robolectric.buildActivity(DeleteMediaPreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.fragment_preview_recyclerview);
        // "一个月内" (collapsed) at 0, then "三个月内" at 1
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_media_time_select));
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_media_time_select));

        assertEquals("立即删除 (100B)", ((Button) activity.findViewById(R.id.fragment_preview_clean)).getText().toString());
    }
}
