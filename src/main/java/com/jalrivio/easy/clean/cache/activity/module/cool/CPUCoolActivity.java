/*
 * Drives one CPU cool run from the stored temperature to a result panel. onCreate shows the
 * current reading and queues one of two paths: showResult(false) when CpuCleaner's store reports a
 * recent clean, or else loadRunningApps. loadRunningApps gets the running app list, asking
 * AppScanManager to refresh it if none is cached, and hands it to startCooling. startCooling fills
 * the snowfall, runs the store for the cooled value, animates the number and starts the fan, whose
 * end calls showResult(true). An interstitial shown from the result panel or on back press is
 * noted in interstitialType, and onResume acts on that note when the screen comes back.
 */
package com.jalrivio.easy.clean.cache.activity.module.cool;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.module.cool.view.CPUBlowView;
import com.jalrivio.easy.clean.cache.activity.module.cool.view.SnowFallView;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * CPU cool screen. It shows the temperature CpuCleaner reports, runs the fan while snowflakes
 * (the running apps among them) fall, counts the temperature down to the value after cooling and
 * ends on the result. A recent cool shows the result at once.
 */
public class CPUCoolActivity extends BaseActivity {

    @BindView(R.id.gradient_animation_view)
    GradientAnimationView mGradientAnimationView;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.snow_fall_view)
    SnowFallView mSnowFallView;
    @BindView(R.id.cpu_blow_view)
    CPUBlowView mCpuBlowView;
    @BindView(R.id.number_scan_view)
    NumberScanView numberScanView;
    @BindView(R.id.cpu_cool_success_sum)
    CleanSuccessSumView mSumView;

    /**
     * Set in startCooling as the temperature before minus the value after cooling (48 and 41 give
     * 7) and shown only by showResult(true); the recent-clean path never sets it.
     */
    private int temperatureDrop;
    // 0: none pending, 1: interstitial shown on the result page, 2: interstitial shown on back press
    private int interstitialType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cpu_cool;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2;
        }
        // Fills the @BindView fields; every view access below depends on this having run first.
        ButterKnife.bind(this);
        mSumView.setType(3);
        mSumView.reset();
        // The navigation bar's back action goes through onBackPressed, so it gets the same ad and
        // cover handling as the system back button.
        mNavigationView.setNavigationListener(this::onBackPressed);

        int temperature = CpuCleaner.getStore().getResult();
        numberScanView.setNumber(temperature);
        numberScanView.setUnit("℃");
        numberScanView.setState(R.string.cool_number_state);
        // post queues the chosen start on the main thread, so it runs after onCreate returns
        // rather than during it.
        if (CpuCleaner.getStore().isRecentlyCleaned()) {
            mCpuBlowView.post(() -> showResult(false));
        } else {
            mCpuBlowView.post(this::loadRunningApps);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved whatever its value, but onCreate restores only type 2.
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; with no ad pending it only resets the type to 0.
        handleInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        if (mSumView != null) {
            mSumView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Checked in order. A shown interstitial defers finishing to onResume; otherwise
        // hideResultCover returning true consumes the press. Only when both return false does the
        // default back handling run.
        if (!showInterstitialAd(2) && !mSumView.hideResultCover()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant restarts the result view; a denial leaves it as it is.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {
            if (granted && mSumView != null) {
                mSumView.start();
            }
        });
    }

    private void loadRunningApps() {
        List<AppInfo> apps = AppScanManager.getInstance().getRunningApps();
        // null means there is no cached list. A refresh is then requested with a count from 40 to
        // 59, that is 40 plus a truncated value below 20 (0.73 gives 54), and startCooling is
        // passed as its callback. An empty but non-null list goes straight to cooling.
        if (apps == null) {
            int count = (int) (40 + Math.random() * 20);
            AppScanManager.getInstance().refreshRunningApps(this::startCooling, count);
        } else {
            startCooling(apps);
        }
    }

    private void startCooling(List<AppInfo> apps) {
        mSnowFallView.addSnowflakes(CleanModel.createListFromApp(apps));
        // before must be read ahead of run(), whose return value is taken as the cooled
        // temperature.
        int before = CpuCleaner.getStore().getResult();
        int after = CpuCleaner.getStore().run();
        temperatureDrop = before - after;
        // The count-down has no end callback; the fan's completion triggers the result, so the
        // 4000 ms number animation and the fan run independently of each other.
        numberScanView.animateNumber(before, after, 4000, null);
        mCpuBlowView.startCooling(() -> showResult(true));
    }

    private void showResult(boolean cooled) {
        // On the recent-clean path these views are hidden without ever having animated.
        mCpuBlowView.setVisibility(View.INVISIBLE);
        numberScanView.setVisibility(View.INVISIBLE);
        // A real cool shows the numeric drop with a unit; a recent one shows a text title and no
        // unit.
        if (cooled) {
            mSumView.setTitle(String.valueOf(temperatureDrop));
            mSumView.setUnit("℃");
            mSumView.setSubtitle(getString(R.string.cool_result_subtitle));
        } else {
            mSumView.setTitle(getString(R.string.cool_result_title));
            mSumView.setSubtitle(getString(R.string.cool_result_recent_subtitle));
        }
        mSumView.setVisibility(View.VISIBLE);
        mSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onFinish() {
                mGradientAnimationView.animate(500);
            }

            @Override
            public void onHideFinished() {
                EventTracker.trackEvent(CPUCoolActivity.this, "cool_result_show");
            }

            @Override
            public void onAdReady(Function0<Unit> callback) {
                // An interstitial finishes the animation when the screen resumes.
                if (!showInterstitialAd(1)) {
                    // Without an ad the result animation continues at once.
                    callback.invoke();
                }
            }
        }).startAnimation();
    }

    /**
     * Returns whether PushPermissionManager showed the ad. The type is recorded only then, so a
     * refused ad leaves any earlier value in place.
     */
    private boolean showInterstitialAd(int type) {
        boolean shown = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (shown) {
            interstitialType = type;
        }
        return shown;
    }

    /**
     * Resetting to 0 at the end makes each shown ad handled once. Type 2 closes the screen the
     * back press left open, and type 1 completes the result animation that onAdReady held back.
     */
    private void handleInterstitialResult() {
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mSumView.finishAnimation();
        }
        interstitialType = 0;
    }
}
