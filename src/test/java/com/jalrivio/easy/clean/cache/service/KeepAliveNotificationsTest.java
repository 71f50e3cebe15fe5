/*
 * Each test takes the service start the application queued, checks that it targets LocalService
 * and builds the service from that intent, then reads the foreground notification from the
 * service's shadow. Shortcuts are tested by applying the notification's RemoteViews to a throwaway
 * parent and clicking a view by id. The alert test changes the shared RemoteConfig offset only
 * inside try/finally.
 */
package com.jalrivio.easy.clean.cache.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrivio.easy.clean.cache.ad.BundledConfig;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.core.LiveWallpaperManager;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LocalService's notifications: the permanent shortcut notification and the alert notification,
 * and the live wallpaper it draws.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveNotificationsTest {

    @Before
    public void bundledConfig() throws Exception {
        // Resets the remote configuration to its bundled values before every test.
        BundledConfig.restore();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails unless the next started service is LocalService; the service is then created from that
     * same intent.
     */
    private static LocalService startService(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LocalService.class, started).create().get();
    }

    /**
     * Applying the content RemoteViews to a real view tree wires their click intents, so
     * performClick fires them. Idling lets the start happen before the next started activity is
     * read.
     */
    private static Intent clickShortcut(Application app, Notification notification, int id) {
        FrameLayout parent = new FrameLayout(app);
        View shortcuts = notification.contentView.apply(app, parent);
        shortcuts.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void permanentNotificationShortcutsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        LocalService service = startService(app);
        Notification permanent = shadowOf(service).getLastForegroundNotification();
        assertNotNull(permanent);

        // Each pair is a view id and the function_type that LauncherActivity must receive; for
        // example, the speed-up shortcut sends 14. Every shortcut also sends from_type 4.
        int[][] shortcuts = {{R.id.notification_item_wifi, 0}, {R.id.notification_item_wifi_speed_up, 14},
                {R.id.notification_item_wifi_security, 15}, {R.id.notification_item_wifi_speed_test, 13}};
        for (int[] shortcut : shortcuts) {
            Intent opened = clickShortcut(app, permanent, shortcut[0]);
            assertEquals(LauncherActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(shortcut[1], opened.getIntExtra("function_type", -1));
            assertEquals(4, opened.getIntExtra("from_type", -1));
        }
    }

    @Test
    public void flashlightShortcutSwitchesTheTorch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" reports a flash unit, so the shortcut has a torch to switch on.
        shadowOf(cameras).addCamera("0", flash);
        LocalService service = startService(app);

        clickShortcut(app, shadowOf(service).getLastForegroundNotification(), R.id.notification_item_flashlight);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void dueAlertIsPostedAndItsTapOpensItsJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long saved = RemoteConfig.getInstance().alertNotificationOffset;
        // Setting the offset to 1 is what makes the alert due when the service starts; the old
        // value goes back in finally because RemoteConfig is a shared singleton.
        RemoteConfig.getInstance().alertNotificationOffset = 1;
        try {
            // A null intent is passed, as when the system restarts the service.
            startService(app).onStartCommand(null, 0, 1);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification alert = null;
            int type = 0;
            // types 4 and 5 load recent-app icons off the main thread first
            for (int wait = 0; wait < 50 && alert == null; wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                // Alerts are posted under id 2000 plus their type, for types 1, 2, 4, 5 and 8; if
                // several are present, the last one found wins.
                for (int t : new int[]{1, 2, 4, 5, 8}) {
                    if (shadowOf(manager).getNotification(2000 + t) != null) {
                        alert = shadowOf(manager).getNotification(2000 + t);
                        type = t;
                    }
                }
            }
            assertNotNull(alert);
            Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
            assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(type, tap.getIntExtra("function_type", -1));
            // A tapped alert opens LauncherActivity with its own type as function_type and
            // from_type 3, whereas the permanent shortcuts send 4.
            assertEquals(3, tap.getIntExtra("from_type", -1));
        } finally {
            RemoteConfig.getInstance().alertNotificationOffset = saved;
        }
    }

    @Test
    public void wallpaperServiceDrawsTheChosenPictureOverTheSavedWallpaper() {
        List<Rect> drawn = new ArrayList<>();
        // Records each destination rectangle instead of drawing, so the layout can be checked on a
        // 90x160 canvas.
        Canvas screen = new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                assertNotNull(bitmap);
                drawn.add(dst);
            }
        };
        WallpaperAliveService.draw(screen);
        // the saved (or bundled) wallpaper fills the screen, the picture sits at its bottom
        assertEquals(2, drawn.size());
        assertEquals(new Rect(0, 0, 90, 160), drawn.get(0));
        // The picture is as wide as the screen and its bottom edge sits at the screen's bottom,
        // 160.
        assertEquals(90, drawn.get(1).width());
        assertEquals(160, drawn.get(1).bottom);
    }

    @Test
    public void wallpaperTypeNamesItsPictures() {
        LiveWallpaperManager.WallpaperType virus = LiveWallpaperManager.WallpaperType.create("virus");
        // The default image name is built from the type name: "virus" gives
        // wall_virus_default.png.
        assertEquals("virus", virus.name);
        assertEquals("wall_virus_default.png", virus.defaultImage);
    }
}
