/*
 * Drives the app's start under Robolectric with native graphics, so views render to real pixels.
 * The test resolves the launcher activity from the package manager, runs it with the clock
 * advanced, follows the activity it starts into MainActivity, then clicks through the main
 * screen's tabs. screenshot renders each stage's window at a fixed 720x1280 into a PNG. Before
 * each test the remote config singleton is cleared, and after it the main looper is drained so
 * queued work doesn't spill into the next test.
 */
package com.jalrivio.easy.clean.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The app's start, as its host runs it: the manifest's launcher intent opens LauncherActivity,
 * which goes on to MainActivity. Each screen is saved as a PNG under target/screens/.
 * Run: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * A fresh process: the remote config singleton (earlier tests in this JVM may have swapped
     * its config) loads the bundled one again.
     */
    @Before
    public void freshConfig() throws Exception {
        resetSingleton(RemoteConfigManager.class);
    }

    /**
     * Clears the static field named instance by reflection, so the next lookup builds a new
     * object; a class without that field makes it throw NoSuchFieldException. Public and static so
     * other tests can reuse it.
     */
    public static void resetSingleton(Class<?> singleton) throws Exception {
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherIntentRunsLauncherThenMainActivity() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one launcher entry must exist in this package, and it must be LauncherActivity.
        assertEquals(1, found.size());
        assertEquals(LauncherActivity.class.getName(), found.get(0).activityInfo.name);
        // Makes the intent explicit so the activity is built from the intent the system would
        // deliver.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        screenshot(launcher, "1-launcher");
        // Advances the main looper clock 11 seconds so the launcher's timed steps run before its
        // result is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        View start = launcher.findViewById(R.id.launcher_term_start);
        // The terms page does not show on every start; when it does, its start button must be
        // pressed to move on.
        if (start.isShown()) {
            screenshot(launcher, "2-launcher-terms");
            start.performClick();
            ShadowLooper.idleMainLooper();
        }

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        screenshot(main, "3-main");
        // the other tabs of the main screen
        android.view.ViewGroup tabs = main.findViewById(R.id.main_tab_layout);
        // Starts at 1 because tab 0 is already on screen; with 3 tabs it clicks tabs 1 and 2, and
        // the pager must end on page 2.
        for (int i = 1; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            screenshot(main, "3-main-tab" + i);
        }
        assertEquals(tabs.getChildCount() - 1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 720x1280 so each picture has
        // the same size whatever screen is emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
