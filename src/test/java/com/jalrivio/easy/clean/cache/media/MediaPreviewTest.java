package com.jalrivio.easy.clean.cache.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPagePreviewActivity;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity;
import com.jalrivio.easy.clean.cache.activity.base.ImagePreviewActivity;
import com.jalrivio.easy.clean.cache.model.WechatCacheItemModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
        DeleteMediaPreviewActivity.Companion.clearSharedData();
    }

    static File put(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the deletion thread, then runs its main-thread callback. */
    static void waitGone(File file) throws InterruptedException {
        for (int i = 0; i < 200 && file.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filePreviewDeletesOnlyThePickedFile() throws Exception {
        File picked = put("Tencent/MicroMsg/Download/a.pdf", 40);
        File kept = put("Tencent/MicroMsg/Download/b.pdf", 60);
        DeleteMediaPreviewActivity.Companion.saveSharedData(Arrays.asList(picked, kept));
        Intent intent = new Intent().putExtra("File_Data_Type", 3).putExtra("Title_Text", "文件");
        ActivityController<DeleteMediaPreviewActivity> controller =
                Robolectric.buildActivity(DeleteMediaPreviewActivity.class, intent).setup();
        DeleteMediaPreviewActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.fragment_preview_recyclerview);
        // position 0 is the age group header, then the files in their given order
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete_preview_select));
        click(activity.findViewById(R.id.fragment_preview_clean));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_common_alert_positive));
        waitGone(picked);

        assertFalse(picked.exists());
        assertTrue(kept.exists());
        click(activity.findViewById(R.id.navigation_back));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Object> remaining = DeleteMediaPreviewActivity.Companion.loadSharedData();
        assertEquals(Arrays.asList(kept), remaining);
    }

    @Test
    public void selectionsOfTwoAgeGroupsAddUp() throws Exception {
        File recent = put("Tencent/MicroMsg/Download/new.pdf", 40);
        File older = put("Tencent/MicroMsg/Download/old.pdf", 60);
        older.setLastModified(System.currentTimeMillis() - 45L * 24 * 3600 * 1000);
        DeleteMediaPreviewActivity.Companion.saveSharedData(Arrays.asList(recent, older));
        Intent intent = new Intent().putExtra("File_Data_Type", 3);
        DeleteMediaPreviewActivity activity =
                Robolectric.buildActivity(DeleteMediaPreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.fragment_preview_recyclerview);
        // "一个月内" (collapsed) at 0, then "三个月内" at 1
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_media_time_select));
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_media_time_select));

        android.widget.Button clean = activity.findViewById(R.id.fragment_preview_clean);
        assertEquals("立即删除 (100B)", clean.getText().toString());
    }

    @Test
    public void imagePreviewDeletesTheShownImageAndThePageReturnsTheRest() throws Exception {
        File first = put("Tencent/MicroMsg/0123456789abcdef0123456789abcdef/image2/a.jpg", 30);
        File second = put("Tencent/MicroMsg/0123456789abcdef0123456789abcdef/image2/b.jpg", 50);
        File camera = put("Pictures/WeiXin/c.jpg", 70);
        DeleteMediaPreviewActivity.Companion.saveSharedData(Arrays.asList(
                new WechatCacheItemModel("聊天图片", Arrays.asList(first, second), 4),
                new WechatCacheItemModel("拍摄和保存", Arrays.asList(camera), 4)));
        Intent intent = new Intent().putExtra("File_Data_Type", 0).putExtra("Title_Text", "图片");
        DeleteMediaPagePreviewActivity page =
                Robolectric.buildActivity(DeleteMediaPagePreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView grid = page.findViewById(R.id.fragment_preview_recyclerview);
        click(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_delete_preview_icon));
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), opened.intent.getComponent().getClassName());
        ImagePreviewActivity preview =
                Robolectric.buildActivity(ImagePreviewActivity.class, opened.intent).setup().get();
        ShadowLooper.idleMainLooper();
        click(preview.findViewById(R.id.image_preview_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_alert_positive));
        waitGone(second);
        preview.onBackPressed();
        shadowOf(page).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertTrue(first.exists());
        assertFalse(second.exists());
        page.onBackPressed();
        List<Object> groups = DeleteMediaPreviewActivity.Companion.loadSharedData();
        assertEquals(Arrays.asList(first), ((WechatCacheItemModel) groups.get(0)).data);
        assertEquals(Arrays.asList(camera), ((WechatCacheItemModel) groups.get(1)).data);
    }
}
