/*
 * Robolectric tests of the notification cleaner. Notifications handed to the listener service are
 * stored in the greenDAO table and listed by the clean screen, which is opened through the main
 * screen; the clean then removes the rows still selected. The white-list screen decides which
 * packages get stored at all. setUp empties the table, resets the helper's white set and registers
 * the listener in the secure setting before building the service. Helpers post notifications, poll
 * a condition while advancing the paused main looper, and find list rows by the text they show.
 */
package com.jalrivio.easy.clean.cache.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.module.notification.CleanNotificationActivity;
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationInfo;
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationListener;
import com.jalrivio.easy.clean.cache.activity.module.notification.NotificationWhiteListActivity;
import com.jalrivio.easy.clean.cache.core.DbManager;
import com.jalrivio.easy.clean.cache.greendao.NotificationModelDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanJobTest {
    private Application app;
    private NotificationModelDao dao;
    /**
     * Service built in setUp; each test delivers notifications by calling its posted callback
     * directly, so the listener's own filtering decides what reaches the table.
     */
    private NotificationListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dao = DbManager.getInstance().getDaoSession(app).getNotificationModelDao();
        dao.deleteAll();
        // The white set is static in the helper, so it is cleared and reloaded here; this keeps an
        // earlier test's changes from deciding which packages get stored.
        NotificationHelper.Companion.setWhiteList(null);
        NotificationHelper.getInstance().reloadWhiteList();
        // Listing the listener component in enabled_notification_listeners makes notification
        // access count as granted before the service is created.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        listener = Robolectric.setupService(NotificationListener.class);
    }

    @After
    public void tearDown() {
        // Runs main-looper work the test left queued, so it cannot write to the store after it is
        // emptied.
        ShadowLooper.idleMainLooper();
        // the store and the helper are shared by the JVM's later tests: leave no notification behind
        dao.deleteAll();
        // Called after the delete so the helper's count matches the empty table.
        NotificationHelper.getInstance().countNotifications(app);
    }

    /**
     * Builds a notification on channel "c" with this title, text and small icon, then ORs in extra
     * flags such as FLAG_ONGOING_EVENT. It hands the notification to the listener as if it were
     * posted by packageName with id 1.
     */
    private void post(String packageName, String title, String text, int flags) {
        Notification notification = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        notification.flags |= flags;
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0L));
    }

    /**
     * Checks the condition up to 200 times. Each round sleeps 10 ms of real time for background
     * threads and moves the paused main looper 10 ms so posted callbacks run, about 2 s in all.
     * The final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.call());
    }

    /**
     * Searches only rows currently laid out as children, so the list must have been laid out
     * first; returns the first row whose view tree shows exactly this text.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first: a TextView matches on exact content, a ViewGroup matches when any descendant
     * does, and any other view never matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reaches the clean screen through the main screen's entry point. showNotification(0) must
     * start an activity, and that started intent is what builds CleanNotificationActivity.
     */
    private CleanNotificationActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showNotification(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CleanNotificationActivity.class, next).setup().get();
    }

    @Test
    public void storedNotificationsAreListedAndTheSelectedOnesCleaned() throws Exception {
        post("com.example.chat", "Alice", "lunch at noon?", 0);
        post("com.example.mail", "Bob", "meeting moved", 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Storing notifications makes the app show its own notification with id 1005; opening the
        // clean screen must cancel it, as checked just below.
        assertNotNull(shadowOf(manager).getNotification(1005));

        CleanNotificationActivity activity = openFromMain();
        assertNull(shadowOf(manager).getNotification(1005));
        RecyclerView list = activity.findViewById(R.id.clean_notification_content_list);
        // Loading is asynchronous, and rows can only be clicked once both stored notifications are
        // in the adapter and laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertTrue(hasText(list, "meeting moved"));

        // The assertions below show that this click keeps Bob's notification out of the clean, so
        // only Chat's is removed.
        rowWithText(list, "Bob").performClick();
        activity.findViewById(R.id.clean_notification_speed).performClick();
        // the background clean updates the white set after it removed the rows
        waitFor(() -> !NotificationHelper.Companion.getWhiteList().contains("com.example.chat"));
        List<NotificationInfo> left = dao.loadAll();
        assertEquals(1, left.size());
        assertEquals("Bob", left.get(0).getName());
        // Both packages are checked: the cleaned one must leave the white set, the kept one must
        // still be in it.
        assertTrue(NotificationHelper.Companion.getWhiteList().contains("com.example.mail"));

        // Three seconds of main-looper time let the delayed switch to the result view run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_sum_view).getVisibility());
    }

    /**
     * Registers a package with this label and these ApplicationInfo flags, plus an activity that
     * resolves for the MAIN/LAUNCHER intent; passing FLAG_SYSTEM makes it a system app.
     */
    private void installLauncherApp(String packageName, String label, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.flags = flags;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
    }

    /**
     * The clean screen's settings button starts the white-list screen; its started intent is used
     * to build that screen.
     */
    private NotificationWhiteListActivity openWhiteList(CleanNotificationActivity activity) {
        activity.findViewById(R.id.clean_notification_setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationWhiteListActivity.class, next).setup().get();
    }

    /**
     * Returns the resource id the row's selection icon was created from; select_all marks an app
     * as selected for cleaning, select_none marks it as white-listed.
     */
    private static int shownIcon(RecyclerView list, String label) {
        View row = rowWithText(list, label);
        ImageView select = row.findViewById(R.id.item_notification_white_select);
        return shadowOf(select.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void whiteListedAppsAreLeftAloneAndTheListIsKept() throws Exception {
        installLauncherApp("com.example.chat", "Chat", 0);
        installLauncherApp("com.tencent.mm", "WeChat", 0);
        installLauncherApp("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);

        NotificationWhiteListActivity whiteList = openWhiteList(openFromMain());
        RecyclerView list = whiteList.findViewById(R.id.notification_white_recycler);
        ShadowLooper.idleMainLooper();
        // by default system apps and the listed common apps are white-listed (unselected)
        assertEquals(R.drawable.item_delete_preview_select_all, shownIcon(list, "Chat"));
        assertEquals(R.drawable.item_delete_preview_select_none, shownIcon(list, "WeChat"));
        assertEquals(R.drawable.item_delete_preview_select_none, shownIcon(list, "Settings"));

        // Clicking Chat moves it onto the white list. Back must finish the screen, and the
        // reopened screen at the end of the test shows the choice was kept.
        rowWithText(list, "Chat").performClick();
        ShadowLooper.idleMainLooper();
        whiteList.findViewById(R.id.navigation_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(whiteList.isFinishing());

        // Of these four posts only mail's is stored: Chat is now white-listed, the app's own
        // package is ignored, and the ongoing notification is not kept.
        post("com.example.chat", "Alice", "lunch at noon?", 0);
        post("com.example.mail", "Bob", "meeting moved", 0);
        post(app.getPackageName(), "own", "the app's own", 0);
        post("com.example.music", "Song", "playing", Notification.FLAG_ONGOING_EVENT);
        List<NotificationInfo> stored = dao.loadAll();
        assertEquals(1, stored.size());
        assertEquals("com.example.mail", stored.get(0).getPackageName());
        assertEquals("meeting moved", stored.get(0).getContent());

        // A fresh main screen and a fresh white-list screen must still show Chat as white-listed.
        NotificationWhiteListActivity reopened = openWhiteList(openFromMain());
        RecyclerView again = reopened.findViewById(R.id.notification_white_recycler);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.item_delete_preview_select_none, shownIcon(again, "Chat"));
    }
}
