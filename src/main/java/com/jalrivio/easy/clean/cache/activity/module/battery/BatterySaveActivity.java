/*
 * Runs the battery save sequence as a chain of callbacks. onCreate either shows the recent result
 * at once, or starts the ripple and gets the battery apps, cached or freshly refreshed.
 * onAppsLoaded counts up to the app count over 1500 ms. startSaving then runs the cleaner, shrinks
 * the app icons and counts down over 3000 ms. animateToResult fades the three scan views for 500
 * ms and then calls showResult. interstitialType links showInterstitialAd to
 * handleInterstitialResult: a shown ad records what to do next, and the next onResume does it.
 */
package com.jalrivio.easy.clean.cache.activity.module.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.CircleShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.WaterRippleScanView;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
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
 * Battery save screen. It scans for the apps that drain the battery (the cached battery apps or
 * a fresh list), counts them, lets their icons shrink into the centre while counting down, and
 * ends on the result. A recent save shows the result at once.
 */
public class BatterySaveActivity extends BaseActivity {

    /**
     * These view fields are filled when ButterKnife.bind runs in onCreate and cleared again by the
     * binding's unbind.
     */
    @BindView(R.id.gradient_animation_view)
    GradientAnimationView mGradientAnimationView;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.ripple_scan_view)
    WaterRippleScanView ripple_scan_view;
    @BindView(R.id.circle_shrink)
    CircleShrinkView circle_shrink;
    @BindView(R.id.number_scan_view)
    NumberScanView numberScanView;
    @BindView(R.id.battery_success_sum)
    CleanSuccessSumView mSumView;

    /**
     * Null until onAppsLoaded runs. showResult(true) reads its size, and it is reached only
     * through startSaving, after the list is set.
     */
    private List<CleanModel> batteryApps;
    // 0: none pending, 1: interstitial shown on the result page, 2: interstitial shown on back press
    private int interstitialType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battery_save;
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
        ButterKnife.bind(this);
        mSumView.setType(1);
        mSumView.reset();
        mNavigationView.setNavigationListener(this::onBackPressed);
        ripple_scan_view.setRippleIcon(R.drawable.ic_ripple_battery);
        numberScanView.setState(R.string.battery_number_state);

        if (BatteryCleaner.getStore().isRecentlyCleaned()) {
            // Posted so the result animation starts after onCreate has returned and the views are
            // attached. The return below skips the scan entirely.
            ripple_scan_view.post(() -> showResult(false));
            return;
        }
        ripple_scan_view.startScan();
        List<AppInfo> appInfos = AppScanManager.getInstance().getBatteryApps();
        if (appInfos == null) {
            // Math.random() is in [0, 1), so count is an int from 40 to 59. For example, 0.73
            // gives 40 + 14.6 = 54.6, which is cut to 54.
            int count = (int) (40 + Math.random() * 20);
            AppScanManager.getInstance().refreshBatteryApps(this::onAppsLoaded, count);
        } else {
            onAppsLoaded(appInfos);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming is how the activity notices an interstitial has closed, so any pending step
        // runs here.
        handleInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including the recent-result path that never scanned.
        AppScanManager.getInstance().scheduleBatteryRefresh();
        if (mSumView != null) {
            mSumView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Order of checks on back: first try an interstitial, and if it shows, the screen finishes
        // on the next resume. Otherwise let the result cover hide. Only when neither happens does
        // the activity go back. Short-circuiting means hideResultCover is not called when an ad
        // was shown.
        if (!showInterstitialAd(2) && !mSumView.hideResultCover()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted, the summary view is started again.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {
            if (granted && mSumView != null) {
                mSumView.start();
            }
        });
    }

    private void onAppsLoaded(List<AppInfo> appInfos) {
        // The app list can arrive asynchronously, so this guard skips it once the screen is
        // finishing or its views have been unbound.
        if (isFinishing() || mSumView == null) {
            return;
        }
        batteryApps = CleanModel.createListFromApp(appInfos);
        // Counts up to the number of apps over 1500 ms, then chains into startSaving.
        numberScanView.animateNumber(batteryApps.size(), 1500, this::startSaving);
    }

    private void startSaving() {
        // The cleaner store is run when the animation starts, not when it ends.
        BatteryCleaner.getStore().run();
        circle_shrink.setShrinkIcon(batteryApps);
        circle_shrink.start();
        // Counts down from the app count to 0 over 3000 ms while the icons shrink, then moves to
        // the result.
        numberScanView.animateNumber(batteryApps.size(), 0, 3000, this::animateToResult);
    }

    private void animateToResult() {
        // stop only prevents new throws. Icons already in flight finish while everything fades
        // out.
        circle_shrink.stop();
        ObjectAnimator alphaShrink = ObjectAnimator.ofFloat(circle_shrink, "alpha", 1f, 0f);
        ObjectAnimator alphaRipple = ObjectAnimator.ofFloat(ripple_scan_view, "alpha", 1f, 0f);
        ObjectAnimator alphaNumber = ObjectAnimator.ofFloat(numberScanView, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(alphaShrink, alphaRipple, alphaNumber);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResult(true);
            }
        });
        animatorSet.start();
    }

    private void showResult(boolean saved) {
        ripple_scan_view.setVisibility(View.INVISIBLE);
        circle_shrink.setVisibility(View.INVISIBLE);
        numberScanView.setVisibility(View.INVISIBLE);
        if (saved) {
            // The title is the number of apps saved. That count exists only on this saved path.
            mSumView.setTitle(String.valueOf(batteryApps.size()));
            mSumView.setSubtitle(getString(R.string.battery_result_subtitle));
        } else {
            mSumView.setTitle(getString(R.string.battery_result_title));
            mSumView.setSubtitle(getString(R.string.battery_result_recent_subtitle));
        }
        mSumView.setVisibility(View.VISIBLE);
        mSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onFinish() {
                // When the summary finishes, the gradient background animates over 500 ms.
                mGradientAnimationView.animate(500);
            }

            @Override
            public void onHideFinished() {
                EventTracker.trackEvent(BatterySaveActivity.this, "battery_result_show");
            }

            @Override
            public void onAdReady(Function0<Unit> callback) {
                // An interstitial finishes the animation when the screen resumes.
                if (!showInterstitialAd(1)) {
                    // With no interstitial, the summary animation goes on at once.
                    callback.invoke();
                }
            }
        }).startAnimation();
    }

    private boolean showInterstitialAd(int type) {
        // PushPermissionManager decides whether an ad shows. The type is recorded only when one
        // does, so nothing is pending otherwise.
        boolean shown = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (shown) {
            interstitialType = type;
        }
        return shown;
    }

    private void handleInterstitialResult() {
        // Type 2 finishes the screen, and type 1 completes the summary animation. Resetting to 0
        // makes sure a later resume does not repeat the step.
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mSumView.finishAnimation();
        }
        interstitialType = 0;
    }
}
