/*
 * Runs the speed-up screen: a plane rises into view, a counter climbs to a random target while the
 * plane flies, then the plane leaves and a result summary with optional ads appears. onCreate
 * either goes straight to the result, when the store reports a recent clean, or starts the chain
 * startPlaneAnimation, startNumberScan, startCleaning, flyPlaneAway, showFinishView, where each
 * step starts from the end listener of the previous animation. interstitialType is shared state:
 * showInterstitialAd sets it only when an interstitial is shown, and handleInterstitialResult acts
 * on it from onResume or the close event and then clears it.
 */
package com.jalrivio.easy.clean.cache.activity.module.speed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedBubbleView;
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedPlaneView;
import com.jalrivio.easy.clean.cache.activity.module.speed.view.SpeedStarFallView;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.jalrivio.easy.clean.cache.view.scan.CleanAppView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SpeedActivity extends BaseActivity {

    @BindView(R.id.root_view)
    View mRootView;

    @BindView(R.id.gradient_animation_view)
    GradientAnimationView mGradientAnimationView;

    @BindView(R.id.speed_star_fall)
    SpeedStarFallView mStarFallView;

    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;

    @BindView(R.id.speed_plane_view)
    SpeedPlaneView planeView;

    @BindView(R.id.speed_path)
    ImageView ivPlanePath;

    @BindView(R.id.speed_cloud)
    ImageView ivPlaneCloud;

    @BindView(R.id.speed_bubble_view)
    SpeedBubbleView bubbleView;

    @BindView(R.id.number_scan_view)
    NumberScanView numberScanView;

    @BindView(R.id.result_popup_ad_view)
    ResultPopupAdView mResultPopupAdView;

    @BindView(R.id.clean_app_view_container)
    View mCleanAppViewContainer;

    @BindView(R.id.clean_app_view)
    CleanAppView mCleanAppView;

    @BindView(R.id.speed_success_sum)
    CleanSuccessSumView mSumView;

    /**
     * Read from the "from_type" extra (0 when absent) and used only as the "type" parameter of the
     * entry event.
     */
    private int fromType;
    private boolean cleanStarted = false;
    /**
     * Stays false for the first second after onCreate; until then back presses do nothing unless
     * the popup ad is open.
     */
    private boolean canExit = false;
    /**
     * Set only when an interstitial was actually shown; only the back-button type (2) is kept
     * across recreation. handleInterstitialResult consumes it and resets it to 0.
     */
    private int interstitialType = 0; // 1表示成功视图插屏，2表示返回按钮插屏
    /**
     * True only when onCreate asked the popup to show; the result view then reports through
     * StatsReporter whether the popup ad was actually shown.
     */
    private boolean popupRequested = false;
    /**
     * Chosen in startNumberScan; startCleaning animates the counter up to it.
     */
    private int targetCount;
    /**
     * Filled by the loadAppList callback and handed to mCleanAppView when cleaning starts; it
     * holds whatever has arrived by then.
     */
    private List<CleanModel> cleanModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromType = getIntent().getIntExtra("from_type", 0);
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_speed", map);

        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2;
        }

        // The views must be bound before any view field is used; ButterKnife.bind fills them
        // through SpeedActivity_ViewBinding.
        setContentView(R.layout.activity_speed);
        ButterKnife.bind(this);

        mSumView.setType(0);

        // Routing the navigation back action through onBackPressed gives it the same popup, delay
        // and interstitial handling as the system back key.
        mNavigationView.setNavigationListener(this::onBackPressed);
        mNavigationView.postDelayed(() -> canExit = true, 1000);

        // These views stay hidden until startPlaneAnimation shows them, so none appears at its
        // layout position before the entrance animation moves it.
        mStarFallView.setVisibility(View.INVISIBLE);
        planeView.setVisibility(View.INVISIBLE);
        ivPlanePath.setVisibility(View.INVISIBLE);
        ivPlaneCloud.setVisibility(View.INVISIBLE);
        numberScanView.setVisibility(View.INVISIBLE);

        initSumView();

        if (!cleanStarted) {
            cleanStarted = true;
            // 如果已清理过加速
            if (SpeedCleaner.getStore().isRecentlyCleaned()) {
                // Both branches are posted because the view positions and root height read by
                // startPlaneAnimation are not measured yet during onCreate.
                planeView.postDelayed(() -> showFinishView(false), 200);
            } else {
                planeView.postDelayed(this::startPlaneAnimation, 200);
                // The app list loads alongside the animation rather than before it.
                loadAppList(appInfos -> cleanModels = CleanModel.createListFromApp(appInfos));
            }
        }

        PopupAdManager.getInstance().preloadAd(true);
        EventBus.getDefault().register(this);

        // The popup is requested with the remotely set probability, and only while
        // RemoteConfigManager reports itself disabled.
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)) {
            if (!RemoteConfigManager.getInstance().isEnabled()) {
                popupRequested = true;
                mResultPopupAdView.showPopup((Callback) null);
            }
        }
    }

    /**
     * Delivers the cached battery app list at once when present; otherwise asks AppScanManager for
     * a pseudo scan of 40 to 59 apps, since 40 + Math.random() * 20 lies in [40, 60) before
     * truncation, e.g. a random 0.5 gives 50.
     */
    private void loadAppList(ResultCallback<List<AppInfo>> onLoad) {
        List<AppInfo> appInfos = AppScanManager.getInstance().getBatteryApps();
        if (appInfos == null) {
            // use pseudo scan
            int count = (int)(40 + Math.random() * 20);
            AppScanManager.getInstance().refreshBatteryApps(onLoad::onResult, count);
        } else {
            onLoad.onResult(appInfos);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only type 2 is restored in onCreate; a saved type 1 is dropped.
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an interstitial resumes the activity, so this is where a finished ad is
        // noticed.
        handleInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (mSumView != null)
            mSumView.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open popup takes the press first, then the one-second guard, then an
        // interstitial attempt, and only then the normal back path.
        if (mResultPopupAdView != null && mResultPopupAdView.isShowing()) {
            mResultPopupAdView.onClickClose();
            return;
        }
        if (!this.canExit)
            return;
        // A shown interstitial stores type 2, so the screen finishes once the ad closes; otherwise
        // a press first hides an open result cover, and only a press with no cover leaves.
        if (!showInterstitialAd(2)) {
            if (!mSumView.hideResultCover()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The summary view is restarted only when the permission is granted and the view is still
        // bound.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {if (granted && mSumView != null) mSumView.start();});
    }

    /* Event callback */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent result) {
        // Only index 1 is handled here; onResume may call handleInterstitialResult again, but the
        // reset to 0 makes that second call do nothing.
        if (result.index == 1) {
            handleInterstitialResult();
        }
    }


    /* Start animation of Plane */

    private void startPlaneAnimation() {
        planeView.setVisibility(View.VISIBLE);
        ivPlanePath.setVisibility(View.VISIBLE);
        ivPlaneCloud.setVisibility(View.VISIBLE);
        numberScanView.setVisibility(View.VISIBLE);
        numberScanView.setAlpha(0);

        float planeY = planeView.getY();
        // Worked example: root height 2000 and planeY 800 give moveY 1350, so the plane starts at
        // 2150, 150 px below the root's bottom, and rises to 800; with cloudY 1500 the cloud lifts
        // to 1500 - 675 = 825 and then falls back.
        float cloudY = ivPlaneCloud.getY() - DisplayUtils.dpToPx(this, 100);
        float moveY = mRootView.getHeight() - planeY + 150;
        float cloudTopY = cloudY - moveY / 2;
        ObjectAnimator planeAxis = ObjectAnimator.ofFloat(planeView, "y", planeY + moveY, planeY);
        ObjectAnimator pathEnlarge = ObjectAnimator.ofFloat(ivPlanePath, "scaleY", 0, 1f);
        ObjectAnimator cloudAxis = ObjectAnimator.ofFloat(ivPlaneCloud, "y", cloudY, cloudTopY);
        ObjectAnimator cloudEnlargeX = ObjectAnimator.ofFloat(ivPlaneCloud, "scaleX", 1f, 1.5f);
        ObjectAnimator cloudEnlargeY = ObjectAnimator.ofFloat(ivPlaneCloud, "scaleY", 1f, 1.5f);
        AnimatorSet animPlaneRegion = new AnimatorSet();
        animPlaneRegion.setInterpolator(new DecelerateInterpolator());
        animPlaneRegion.setDuration(800);
        // The listener sits on the first phase, so the number scan starts as soon as the plane
        // arrives, while the 500 ms fade-out phase is still running.
        animPlaneRegion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startNumberScan();
            }
        });
        animPlaneRegion.playTogether(planeAxis, pathEnlarge, cloudAxis, cloudEnlargeX, cloudEnlargeY);

        ObjectAnimator pathShrink = ObjectAnimator.ofFloat(ivPlanePath, "scaleY", 1, 0);
        ObjectAnimator pathFadeOut = ObjectAnimator.ofFloat(ivPlanePath, "alpha", 1, 0);
        ObjectAnimator cloudBounce = ObjectAnimator.ofFloat(ivPlaneCloud, "y", cloudTopY, cloudY);
        ObjectAnimator cloudShrink = ObjectAnimator.ofFloat(ivPlaneCloud, "scaleY", 1.5f, 0.5f);
        ObjectAnimator numberFadeIn = ObjectAnimator.ofFloat(numberScanView, "alpha", 0, 1);

        AnimatorSet animPlaneEnd = new AnimatorSet();
        animPlaneEnd.setInterpolator(new AccelerateDecelerateInterpolator());
        animPlaneEnd.setDuration(500);
        animPlaneEnd.play(pathShrink).with(pathFadeOut).with(cloudBounce).with(cloudShrink).with(numberFadeIn);

        // Putting the pivot at the bottom edge makes the path grow and shrink from its base.
        ivPlanePath.setPivotY(ivPlanePath.getHeight());
        AnimatorSet animAll = new AnimatorSet();
        animAll.playSequentially(animPlaneRegion, animPlaneEnd);
        animAll.start();

        // 1300 ms equals the 800 ms rise plus the 500 ms second phase.
        bubbleView.start(1300);
    }

    private void startNumberScan() {
        EventTracker.trackEvent(this, "speed_click_action");
        // 目标值
        targetCount = RandomUtil.randomRange(15, 25);
        numberScanView.setNumber(0);
        // The unit shows the target after a slash, e.g. a target of 20 reads as "0/20" at start.
        numberScanView.setUnit("/" + targetCount);
        numberScanView.setState(R.string.speed_cleaning_number_state);
        // Slides the counter up from the screen height to its current position while fading it in,
        // then starts cleaning when both finish.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(numberScanView, "y", DisplayUtils.getScreenHeight(this),numberScanView.getY());
        ObjectAnimator objectAnimatorScale = ObjectAnimator.ofFloat(numberScanView, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startCleaning();
            }
        });
        animatorSet.play(objectAnimatorY).with(objectAnimatorScale);
        animatorSet.start();

    }

    private void startCleaning() {
        mCleanAppView.setData(cleanModels, null);
        mStarFallView.setVisibility(View.VISIBLE);
        mStarFallView.startFall();
        // The counter runs from 0 to targetCount over 3000 ms and then calls flyPlaneAway, so the
        // scan length is fixed and does not depend on the app list.
        numberScanView.animateNumber(targetCount, 3000, this::flyPlaneAway);
        planeView.startFlying();
    }

    private void flyPlaneAway() {
        // Adding 30 dp to y moves the plane down on screen; this short dip comes before the climb.
        float moveUpY = planeView.getY() + DisplayUtils.dpToPx(this, 30);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(planeView, "y", planeView.getY(), moveUpY);
        anim1.setInterpolator(new AccelerateDecelerateInterpolator());
        anim1.setDuration(200);

        // Ending at minus the plane's height puts it fully above the top edge; the counter and app
        // list fade out over the first 300 ms of this 600 ms climb.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(planeView, "y", moveUpY, -planeView.getHeight());
        anim2.setDuration(600);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(numberScanView, "alpha", 1, 0);
        anim3.setDuration(300);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(mCleanAppViewContainer, "alpha", 1, 0);
        anim4.setDuration(300);

        AnimatorSet animationSet1 = new AnimatorSet();
        animationSet1.playTogether(anim2, anim3, anim4);
        animationSet1.setInterpolator(new LinearInterpolator());

        AnimatorSet animationSet2 = new AnimatorSet();
        animationSet2.playSequentially(anim1, animationSet1);
        animationSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The scan is stopped and the result shown only after the whole dip-and-climb
                // sequence has finished.
                mCleanAppView.stopScan();
                showFinishView(true);
            }
        });
        animationSet2.start();
    }


    /* Start animation of SuccessSum */

    private void showFinishView(boolean isReuseResult) {
        logger.log("showFinishAnimationView");
        if (isReuseResult) {
            // The stored result is read before run() replaces it; the title is the integer percent
            // drop in used memory, e.g. 80 before and 60 after gives 100 * 20 / 80 = 25, shown as
            // "25%".
            SpeedCleaner.MemoryUsage cache = SpeedCleaner.getStore().getResult();
            SpeedCleaner.MemoryUsage finalRst = SpeedCleaner.getStore().run();
            int ratio = 100 * (cache.usedPercent - finalRst.usedPercent) / cache.usedPercent;
            mSumView.setTitle(String.format("%d", ratio));
            mSumView.setUnit("%");
            mSumView.setSubtitle("已加速");
        } else {
            // The recently-cleaned path has no new measurement, so fixed resource strings are
            // shown instead of a percentage.
            mSumView.setTitle(getContext().getString(R.string.speed_result_title));
            mSumView.setSubtitle(getContext().getString(R.string.speed_result_subtitle));
        }
        mSumView.setVisibility(View.VISIBLE);
        mSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onHideFinished() {
                EventTracker.trackEvent(getContext(),"speed_result_show");
            }

            @Override
            public void onAdReady(Function0<Unit> onAdHide) {
                boolean showPopup = mResultPopupAdView.setPopupAd(() -> {
                    Unit popupTask = onAdHide.invoke();
                });
                logger.log("success view show popup show = " + showPopup);
                if (!showPopup && !showInterstitialAd(1)) {
                    onAdHide.invoke();
                }
                // Reports only when onCreate requested the popup, passing whether it was shown
                // here.
                if (popupRequested) {
                    StatsReporter.report(2, showPopup);
                }
            }

            @Override
            public void onFinish() {
                mGradientAnimationView.animate(500);
            }
        }).startAnimation();
    }

    /**
     * Returns whether PushPermissionManager showed the ad; the type is stored only then, so a
     * failed attempt leaves any earlier value untouched.
     */
    private boolean showInterstitialAd(int type) {
        boolean r = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (r) {
            interstitialType = type;
        }
        return r;
    }

    /**
     * Type 2 closes the screen, type 1 completes the summary animation held back in onAdReady, and
     * any other value does nothing; the value is cleared in every case.
     */
    private void handleInterstitialResult() {
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mSumView.finishAnimation();
        }
        interstitialType = 0;
    }


    /* Init mSumView */

    private void initSumView() {
        mSumView.reset();
    }

}
