/*
 * Tests the scan engine on its own, without any UI. Files of each kind are written; scanFiles
 * collects them, createCacheList groups them into sections, and deleteSections removes only the
 * selected sections.
 */
package com.jalrivio.easy.clean.cache.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalrivio.easy.clean.cache.model.CleanSectionModel;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.wechat.JunkScanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkScanEngineTest {

    static File put(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void appCacheCountedOnceAdFolderVideoUnselectedAndOnlySelectedDeleted() throws IOException {
        // The sizes differ so that each section's total identifies it; the file under files/ and
        // the document are not junk.
        File cache = put("Android/data/com.example.game/cache/img/a.tmp", 100);
        File appFile = put("Android/data/com.example.game/files/save.dat", 7);
        File apk = put("Download/old.apk", 200);
        File video = put("DCIM/clip.mp4", 300);
        File ad = put("Pictures/ads/banner.jpg", 50);
        File note = put("Documents/note.txt", 9);

        JunkScanResult result = JunkScanEngine.scanFiles(RuntimeEnvironment.getApplication(), null);
        List<CleanSectionModel> sections = CleanSectionModel.createCacheList(result);

        // 650 = 100 (cache) + 50 (ad folder) + 200 (APK) + 300 (video); the 7-byte and 9-byte
        // files are not counted.
        assertEquals(650, CleanSectionModel.calculateCacheSize(sections));
        for (CleanSectionModel section : sections) {
            // Maps section type to expected size: type 4 holds the cache file, 3 the ad folder, 1
            // the APK and any other type the video, each with exactly one file.
            long expected = section.type == 4 ? 100 : section.type == 3 ? 50 : section.type == 1 ? 200 : 300;
            assertEquals("section " + section.type, expected, section.getSize());
            assertEquals(1, section.totalNumber);
        }
        assertEquals("old.apk", result.apkInfos.get(0).name);

        // The video survives because its section is not selected; the app data outside cache and
        // the document were never listed.
        JunkScanEngine.deleteSections(sections);
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertFalse(ad.exists());
        assertTrue(video.exists());
        assertTrue(appFile.exists());
        assertTrue(note.exists());
    }
}
