/*
 * Checks that, once a speed of 10 is set, the needle's displayed value on WifiSpeedTestView strays
 * both above and below it while the animation runs. The computation scheduler is a TestScheduler
 * stepped 500 ms at a time, and the io and main-thread schedulers run work at once, so each step
 * updates the text before it is read.
 */
package com.jalrivio.easy.clean.cache.wifi;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.module.wifi.view.WifiSpeedTestView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedNeedleTest {

    /**
     * Restores both RxJava and RxAndroid scheduler hooks, so the trampoline and test clock do not
     * carry into other tests.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void needleSwingsAboveAndBelowTheMeasuredSpeed() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());

        WifiSpeedTestView view = new WifiSpeedTestView(RuntimeEnvironment.getApplication());
        TextView speedText = view.findViewById(R.id.wifi_speed_test_speed);
        view.setSpeed(10f);
        boolean above = false;
        boolean below = false;
        // five runs of eight ticks: each tick moves up or down by 0 to 4
        for (int run = 0; run < 5; run++) {
            // Restarting the animation each run gives several fresh sequences, making it very
            // likely that both directions occur.
            view.startAnimation();
            for (int tick = 0; tick < 8; tick++) {
                clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
                float shown = Float.parseFloat(speedText.getText().toString());
                above |= shown > 10f;
                below |= shown < 10f;
            }
        }
        assertTrue("needle never rose above the speed", above);
        assertTrue("needle never fell below the speed", below);
    }
}
