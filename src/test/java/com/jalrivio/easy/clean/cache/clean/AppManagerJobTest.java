/*
 * Tests the two tabs of the app manager page. The APK tab lists .apk files found under external
 * storage, including subfolders; the uninstall tab lists user apps. openFromHome goes through
 * MainActivity so the page receives the intent the home screen sends, and rowTitled lays out a
 * list and finds a row by its title. The APK test selects rows, checks the install intent and the
 * count in the delete confirmation, and then deletes. The uninstall test fakes installed packages
 * and launcher entries in Robolectric's package manager and checks which rows appear and what a
 * tap starts.
 */
package com.jalrivio.easy.clean.cache.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.appmanager.AppManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppManagerJobTest {

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static AppManagerActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // showApp(0) must start AppManagerActivity; the page is then built from that same intent.
        main.showApp(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppManagerActivity.class, next).setup().get();
    }

    /**
     * Measures the list and lays it out at 720×2000 so its rows get view holders, then compares
     * titles. Throws AssertionError if no row matches; a row outside the laid-out area has no
     * holder.
     */
    private static RecyclerView.ViewHolder rowTitled(RecyclerView list, String title) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder.itemView.findViewById(R.id.item_clean_app_title);
            if (title.contentEquals(view.getText())) {
                return holder;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void apkTabInstallsThroughFileProviderAndDeletesOnlyTheConfirmedSelection() throws Exception {
        // Two APKs, one in a subfolder; waiting for two rows shows that the scan descends into
        // Download/sub.
        File kept = JunkCleanJobTest.put("Download/kept.apk", 7000);
        File old = JunkCleanJobTest.put("Download/sub/old.apk", 5000);
        AppManagerActivity activity = openFromHome();
        RecyclerView list = activity.findViewById(R.id.delete_apk_recycler);
        JunkCleanJobTest.waitFor(() -> list.getAdapter().getItemCount() == 2);

        rowTitled(list, "old.apk").itemView.findViewById(R.id.item_clean_app_selected).performClick();
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        // With only old.apk selected, install must open a content URI under the package's
        // FileProvider authority, with the APK MIME type and a path ending at the selected file.
        activity.findViewById(R.id.install_now).performClick();
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".FileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("sub/old.apk"));

        // the confirmation counts the selection of each opening
        activity.findViewById(R.id.delete_now).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the dialog keeps the selection; ticking kept.apk makes two, so the next
        // confirmation must say 2.
        rowTitled(list, "kept.apk").itemView.findViewById(R.id.item_clean_app_selected).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.delete_now).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("确定删除选中的2个安装包？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.clean_confirm_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Unticking kept.apk brings the count back to 1; OK then deletes old.apk and leaves
        // kept.apk.
        rowTitled(list, "kept.apk").itemView.findViewById(R.id.item_clean_app_selected).performClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.delete_now).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除选中的1个安装包？", ((TextView) confirm.findViewById(R.id.clean_confirm_title)).getText().toString());
        confirm.findViewById(R.id.clean_confirm_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(old.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void uninstallTabListsUserAppsAndStartsTheirUninstall() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        // game is a user app; system carries FLAG_SYSTEM and must be left out of the list.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both packages get a launcher entry, so only the system flag tells them apart in the
        // list.
        for (PackageInfo info : new PackageInfo[]{game, system}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = info.packageName;
            resolveInfo.activityInfo.name = info.packageName + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        }
        // a second launcher activity of the same app lists it once
        ResolveInfo second = new ResolveInfo();
        second.activityInfo = new ActivityInfo();
        second.activityInfo.packageName = game.packageName;
        second.activityInfo.name = game.packageName + ".Second";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, second);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.uninstall_app_recycler);
        // One row: the system app is excluded, and the two launcher entries of game collapse into
        // one row.
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row's content starts ACTION_DELETE with the URI package:com.example.game.
        rowTitled(list, "Game").itemView.findViewById(R.id.item_clean_app_content).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
    }
}
