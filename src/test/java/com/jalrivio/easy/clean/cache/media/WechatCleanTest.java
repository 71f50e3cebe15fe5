package com.jalrivio.easy.clean.cache.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WechatCleanTest {
    static final String ACCOUNT = "Tencent/MicroMsg/0123456789abcdef0123456789abcdef/";

    @Before
    public void freshSingletons() throws Exception {
        // both hold the application context of the test that created them
        for (Class<?> type : new Class<?>[]{WeChatCacheScanner.class, WechatCleaner.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    static File put(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String size(View root, int row) {
        return ((TextView) root.findViewById(row).findViewById(R.id.item_scan_result_size)).getText().toString();
    }

    /** From the home tab to the scan result of the WeChat clean. */
    static CleanWechatActivity openAndScan() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.main_item_wechat).performClick());
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CleanWechatActivity.class.getName(), next.getComponent().getClassName());
        CleanWechatActivity wechat = Robolectric.buildActivity(CleanWechatActivity.class, next).setup().get();
        View detail = wechat.findViewById(R.id.clean_wechat_scan_detail);
        // the scan runs on an io thread; its result arrives on the main looper
        for (int i = 0; i < 200 && detail.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            advance(100);
        }
        advance(1000);
        assertEquals(View.VISIBLE, detail.getVisibility());
        return wechat;
    }

    /** Clean button, then the animations up to the summary (the deletion runs on an io thread). */
    static void clean(CleanWechatActivity wechat) throws InterruptedException {
        assertTrue(wechat.findViewById(R.id.scan_result_item_clean).performClick());
        ShadowLooper.idleMainLooper();
        View summary = wechat.findViewById(R.id.clean_wechat_success_sum);
        for (int i = 0; i < 100 && summary.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            advance(100);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void foldersAreGroupedAndTheCleanDeletesTheSelectedCacheOnly() throws Exception {
        File cache = put("Tencent/MicroMsg/diskcache/c.bin", 100);
        File log = put("Tencent/MicroMsg/xlog/x.log", 20);
        File image = put(ACCOUNT + "image2/ab/a.jpg", 200);
        File saved = put("Pictures/WeiXin/s.jpg", 60);
        File video = put(ACCOUNT + "video/v.mp4", 300);
        File voice = put(ACCOUNT + "voice2/v.amr", 40);
        File download = put("Tencent/MicroMsg/Download/d.pdf", 50);

        CleanWechatActivity wechat = openAndScan();
        View detail = wechat.findViewById(R.id.clean_wechat_scan_detail);
        assertEquals("120B", size(detail, R.id.scan_result_item_cache));
        assertEquals("260B", size(detail, R.id.scan_result_item_image));
        assertEquals("300B", size(detail, R.id.scan_result_item_video));
        assertEquals("50B", size(detail, R.id.scan_result_item_file));
        assertEquals("40B", size(detail, R.id.scan_result_item_voice));

        clean(wechat);
        assertFalse(cache.exists());
        assertFalse(log.exists());
        for (File kept : new File[]{image, saved, video, voice, download}) {
            assertTrue(kept.getName(), kept.exists());
        }
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.clean_wechat_success_sum).getVisibility());
        assertTrue(WechatCleaner.getInstance().isRecentlyCleaned());
    }

    @Test
    public void aDeselectedCacheRowIsKept() throws Exception {
        File cache = put("Tencent/MicroMsg/wxacache/c.bin", 100);

        CleanWechatActivity wechat = openAndScan();
        assertTrue(wechat.findViewById(R.id.scan_result_item_cache).performClick());
        ShadowLooper.idleMainLooper();
        clean(wechat);

        assertTrue(cache.exists());
        assertEquals(View.VISIBLE, wechat.findViewById(R.id.clean_wechat_success_sum).getVisibility());
    }
}
