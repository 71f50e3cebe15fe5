/*
 * Runs a deep speed-up screen in three stages: a scan that fades in a ring and counts a percentage
 * up from memory figures while the running-app list loads into a selectable RecyclerView; a
 * speed-up stage, started by the button, that calls DeepCleaner and spins an image for three
 * seconds; and a result stage in CleanSuccessSumView that shows a random boost and then offers an
 * ad. Each stage starts from the end listener of the previous animator set, so the steps run in a
 * fixed order. Selection state lives in the shared cleanModels list, which refreshSelection reads
 * to set the button, the select-all icon and the count subtitle. showInterstitialType carries
 * which ad was shown from showInterstitial to checkInterstitialResult, which acts on it when the
 * activity resumes or an interstitial closes.
 */
package com.jalrivio.easy.clean.cache.activity.module.speeddeep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.adapter.CleanAdapter;
import com.jalrivio.easy.clean.cache.adapter.SectionItemDecoration;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.util.AnimatorHelper;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.common.util.MemoryUtils;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.cleaner.DeepCleaner;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements CleanAdapter.OnItemSelectListener so that toggling a row in the list calls back into
 * onItemSelectChanged.
 */
public class SpeedDeepActivity extends BaseActivity implements CleanAdapter.OnItemSelectListener {

    /**
     * The bound fields are assigned by ButterKnife.bind in onCreate through
     * SpeedDeepActivity_ViewBinding, and they are null before that call.
     */
    @BindView(R.id.gradient_animation_view)
    GradientAnimationView mGradientAnimationView;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.number_scan_view)
    NumberScanView numberScanView;
    @BindView(R.id.speed_place_holder_top)
    View placeHolderView;
    @BindView(R.id.speed_content_view)
    View contentView;
    @BindView(R.id.speed_content_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.speed_now)
    Button mButtonSpeedNow;
    @BindView(R.id.view_loading)
    ImageView view_loading;
    @BindView(R.id.view_breath)
    ImageView view_breath;
    @BindView(R.id.view_speeding)
    ImageView view_speeding;
    @BindView(R.id.tv_scanning)
    TextView tv_scanning;
    @BindView(R.id.speed_content_subtitle)
    TextView speed_content_subtitle;
    @BindView(R.id.speed_content_selected)
    ImageView speed_content_selected;
    @BindView(R.id.result_popup_ad_view)
    ResultPopupAdView mResultPopupAdView;
    @BindView(R.id.speed_deep_success_sum)
    CleanSuccessSumView mSumView;

    private CleanAdapter adapter;
    /**
     * Read from the launching intent's from_type extra, with 0 as the default, and used only as
     * the type parameter of the entry tracking event.
     */
    private int fromType;
    /**
     * Pulse on view_loading, started when the scan intro ends and cancelled through AnimatorHelper
     * when the content slides in.
     */
    private ObjectAnimator breathAnimator;

    /**
     * Guards startScan so that the scan intro and the list load run at most once per instance.
     */
    private boolean scanStarted = false;
    /**
     * Available memory as a percentage of total memory, from 0 to 100; the scan counts up to it
     * and the speeding stage counts it back down to 0.
     */
    private int scanPercent;
    /**
     * Shared with the adapter; the row listener and the select-all toggle flip its selected flags.
     * It stays null until the running apps arrive.
     */
    private List<CleanModel> cleanModels;

    /**
     * 0 means no ad is pending, 1 means an ad was shown from the result view, and 2 means an ad
     * was shown from the back button.
     */
    private int showInterstitialType = 0;
    /**
     * Y position of numberScanView captured before it moves up, reused by onClickSpeedNow so the
     * content leaves toward the same spot it entered from.
     */
    private float savedNumberY;
    private boolean allSelected = true;
    /**
     * Back presses are ignored until this turns true, 1000 ms after onCreate.
     */
    private boolean canBack = false;
    /**
     * Tells onDestroy whether a running-app refresh should be scheduled.
     */
    private boolean dataLoaded;
    /**
     * Only when true does onAdReady report whether the popup took the result ad.
     */
    private boolean popupAdShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra("from_type", 0);
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_speed_deep", map);
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            showInterstitialType = 2;
        }
        // Must run before initViews and startScan, since both touch the bound views.
        ButterKnife.bind(this);
        initViews();
        startScan();
        // Lets onInterstitialAdClose receive close events; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        mNavigationView.postDelayed(() -> canBack = true, 1000);
        RemoteAdConfig remoteAdConfig = RemoteAdConfig.getInstance();
        // The popup is shown at the remote rate, and only while RemoteConfigManager reports it is
        // not enabled.
        if (RandomUtil.checkRate(remoteAdConfig.showFinishPopupRate)
                && !RemoteConfigManager.getInstance().isEnabled()) {
            popupAdShown = true;
            mResultPopupAdView.showPopup((Callback) null);
        }
    }

    private void startScan() {
        // The reset runs on every call, even when the scan has already started.
        resetSumView();
        if (!scanStarted) {
            scanStarted = true;
            // Posted 200 ms later on view_loading, so the intro runs once the view is attached and
            // laid out.
            view_loading.postDelayed(this::playScanIntro, 200);
            long availableMemory = MemoryUtils.getAvailableMemory(this);
            long totalMemory = MemoryUtils.getTotalMemory(this);
            // Multiplying by 100 in long arithmetic before dividing keeps the precision, for
            // example 1,500,000,000 * 100 / 4,000,000,000 = 37, where dividing first would give 0.
            scanPercent = (int) (availableMemory * 100 / totalMemory);
            numberScanView.setUnit("%");
            numberScanView.setState(R.string.speed_clean_used);
            numberScanView.setStateVisible(View.GONE);
            List<AppInfo> appInfoList = AppScanManager.getInstance().getRunningApps();
            if (appInfoList == null) {
                // Math.random() is in [0, 1) and the cast truncates, so count is 40 to 59.
                int count = (int) (40 + Math.random() * 20);
                // The list, the adapter and the selection are filled in only when the callback
                // delivers the merged apps.
                AppScanManager.getInstance().refreshRunningApps(mergedApps -> {
                    cleanModels = CleanModel.createListFromApp(mergedApps);
                    adapter.setData(cleanModels);
                    refreshSelection();
                }, count);
            } else {
                cleanModels = CleanModel.createListFromApp(appInfoList);
                adapter.setData(cleanModels);
                refreshSelection();
            }
            // Set as soon as the load is requested, even while the asynchronous refresh is still
            // pending.
            dataLoaded = true;
        }
    }

    private void initViews() {
        mSumView.setType(9);
        mNavigationView.setNavigationListener(this::onBackPressed);
        // Every stage view starts hidden, and playScanIntro fades them in. The button stays
        // disabled until the intro ends.
        view_speeding.setVisibility(View.INVISIBLE);
        view_loading.setVisibility(View.INVISIBLE);
        view_breath.setVisibility(View.INVISIBLE);
        numberScanView.setVisibility(View.INVISIBLE);
        mButtonSpeedNow.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        mButtonSpeedNow.setEnabled(false);

        adapter = new CleanAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SectionItemDecoration(this));
        mRecyclerView.setAdapter(adapter);
        // Row toggles now reach onItemSelectChanged, which recounts the selection.
        adapter.setOnItemSelectListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore a pending back-button ad after recreation.
        outState.putInt("showInterstitialType", showInterstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an interstitial activity runs the pending action. On a normal resume the
        // type is 0 and nothing happens.
        checkInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (dataLoaded) {
            // Scheduled only when startScan requested data in this instance.
            AppScanManager.getInstance().scheduleRunningRefresh();
        }
        if (mSumView != null) {
            mSumView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open popup takes the back press and is closed instead of leaving the screen.
        if (null != mResultPopupAdView && mResultPopupAdView.isShowing()) {
            mResultPopupAdView.onClickClose();
            return;
        }
        // The checks run in order: back is ignored during the first second, then an interstitial
        // of type 2 is tried (finishing is left to checkInterstitialResult), then the sum view may
        // hide its result cover. Only when none of these applies does the default back handling
        // finish the screen.
        if (canBack && !showInterstitial(2) && !mSumView.hideResultCover()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The sum view animation starts only when PermissionHelper reports the permission as
        // granted.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {
            if (granted && mSumView != null) {
                mSumView.start();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent event) {
        // Only index 1 is acted on; other indexes are ignored here.
        if (event.index == 1) {
            checkInterstitialResult();
        }
    }

    private void playScanIntro() {
        view_breath.setVisibility(View.VISIBLE);
        view_loading.setVisibility(View.VISIBLE);
        numberScanView.setVisibility(View.VISIBLE);
        view_breath.setAlpha(0f);
        view_loading.setAlpha(0f);
        numberScanView.setAlpha(0f);
        ObjectAnimator alphaBreath = ObjectAnimator.ofFloat(view_breath, "alpha", 0, 1);
        ObjectAnimator alphaCenter = ObjectAnimator.ofFloat(view_loading, "alpha", 0, 1);
        ObjectAnimator alphaScanNum = ObjectAnimator.ofFloat(numberScanView, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The ring, the breath image and the number fade in together over 300 ms.
        animatorSet.play(alphaCenter).with(alphaBreath).with(alphaScanNum);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Counts up to scanPercent over 3250 ms, then slides the list in.
                numberScanView.animateNumber(scanPercent, 3250, () -> showContentAnimation());
                breathAnimator = AnimatorHelper.pulse(view_loading, 800, true);
                // Enables the button early; a later refreshSelection disables it again if nothing
                // is selected.
                mButtonSpeedNow.setEnabled(true);
            }
        });
        animatorSet.start();
    }

    private void showContentAnimation() {
        contentView.setAlpha(0);
        contentView.setVisibility(View.VISIBLE);
        mButtonSpeedNow.setAlpha(0);
        mButtonSpeedNow.setVisibility(View.VISIBLE);
        numberScanView.setStateVisible(View.VISIBLE);
        tv_scanning.setVisibility(View.INVISIBLE);
        AnimatorHelper.cancel(breathAnimator);
        float placeHolderY = placeHolderView.getY();
        float placeHolderHeight = placeHolderView.getHeight();
        savedNumberY = numberScanView.getY();
        float numberHeight = numberScanView.getHeight();
        // Start position for the content, 50 dp below the number's bottom edge, so the list slides
        // up into place.
        float contentStartY = savedNumberY + numberHeight + DisplayUtils.dpToPx(this, 50);
        // Centres the number vertically in the placeholder. For example, placeholder y 100 and
        // height 300 with a number height of 100 gives 100 + (300 - 100) / 2 = 200.
        ObjectAnimator animY = ObjectAnimator.ofFloat(numberScanView, "y", savedNumberY, placeHolderY + (placeHolderHeight - numberHeight) / 2);
        ObjectAnimator animContentY = ObjectAnimator.ofFloat(contentView, "y", contentStartY, contentView.getY());
        ObjectAnimator animContentAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1);
        ObjectAnimator animCenterAlpha = ObjectAnimator.ofFloat(view_loading, "alpha", 1, 0);
        ObjectAnimator animBreathAlpha = ObjectAnimator.ofFloat(view_breath, "alpha", 1, 0);
        ObjectAnimator animButtonAlpha = ObjectAnimator.ofFloat(mButtonSpeedNow, "alpha", 0, 1);
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.setDuration(300);
        as.play(animY).with(animContentY).with(animContentAlpha).with(animCenterAlpha).with(animBreathAlpha).with(animButtonAlpha);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The list may still be loading when the animation ends, so the selection is
                // refreshed only once data exists.
                if (cleanModels != null) {
                    refreshSelection();
                }
            }
        });
        as.start();
    }

    @OnClick(R.id.speed_now)
    public void onClickSpeedNow() {
        PopupAdManager.getInstance().preloadAd(true);
        EventTracker.trackEvent(this,"deep_speed_click_action");
        // Uses the Y saved before the number moved, so the content leaves toward the spot it
        // entered from.
        float navY = savedNumberY;
        float numberHeight = numberScanView.getHeight();
        float contentStartY = navY + numberHeight + DisplayUtils.dpToPx(this, 50);
        numberScanView.setState(R.string.deep_speed_number_subtitle);
        ObjectAnimator animY = ObjectAnimator.ofFloat(numberScanView, "y", numberScanView.getY(),
                mButtonSpeedNow.getY() - numberHeight - DisplayUtils.dpToPx(this, 30));
        ObjectAnimator animContentY = ObjectAnimator.ofFloat(contentView, "y", contentView.getY(), contentStartY);
        ObjectAnimator animContentAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0);
        ObjectAnimator animSpeedingAlpha = ObjectAnimator.ofFloat(view_speeding, "alpha", 0, 1);
        ObjectAnimator animButtonAlpha = ObjectAnimator.ofFloat(mButtonSpeedNow, "alpha", 1, 0);
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.setDuration(500);
        as.play(animY).with(animContentY).with(animContentAlpha).with(animSpeedingAlpha).with(animButtonAlpha);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The button is disabled as soon as the exit starts, so a second tap cannot start
                // it again.
                mButtonSpeedNow.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentView.setVisibility(View.INVISIBLE);
                mButtonSpeedNow.setVisibility(View.INVISIBLE);
                view_speeding.setVisibility(View.VISIBLE);
                playSpeedingAnimation();
            }
        });
        as.start();
    }

    private void playSpeedingAnimation() {
        // Called on the main thread before the countdown starts; nothing below uses its result.
        DeepCleaner.getStore().run();
        // Counts from scanPercent down to 0 over 3000 ms, matching the length of the rotation.
        numberScanView.animateNumber(scanPercent, 0, 3000, null);
        // 1520 degrees is about 4.2 turns in 3 seconds.
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(view_speeding, "rotation", 0, 1520);
        animatorRotation.setDuration(3000);
        animatorRotation.setRepeatCount(0);
        animatorRotation.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorRotation.start();
        // The listener still fires even though it is added after start, because the animation
        // cannot end before this line runs.
        animatorRotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fades out the number and the spinner over 500 ms, hides them, and then opens the
                // result with the random boost.
                ObjectAnimator numberAnim = ObjectAnimator.ofFloat(numberScanView, "alpha", 1, 0);
                ObjectAnimator loadingAnim = ObjectAnimator.ofFloat(view_speeding, "alpha", 1, 0);
                AnimatorSet as = new AnimatorSet();
                as.setInterpolator(new AccelerateDecelerateInterpolator());
                as.setDuration(500);
                as.play(numberAnim).with(loadingAnim);
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        numberScanView.setVisibility(View.INVISIBLE);
                        view_speeding.setVisibility(View.INVISIBLE);
                        showResult(true);
                    }
                });
                as.start();
            }
        });
    }

    private void showResult(boolean showAd) {
        if (showAd) {
            // A random boost between 10 and 20, shown as a plain integer with a % unit and a fixed
            // subtitle literal.
            int boost = RandomUtil.randomRange(10, 20);
            mSumView.setTitle(String.format("%d", boost));
            mSumView.setUnit("%");
            mSumView.setSubtitle("已加速");
        } else {
            // The only call in this class passes true, so this branch is not reached from here.
            mSumView.setTitle(getContext().getString(R.string.speed_result_title));
        }
        mSumView.setVisibility(View.VISIBLE);
        mSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onHideFinished() {
                EventTracker.trackEvent(getContext(), "deep_speed_result_show");
            }

            @Override
            public void onAdReady(Function0<Unit> callback) {
                // setPopupAd returns whether the popup took the ad. If it did not, an interstitial
                // of type 1 is tried. If that is not possible either, callback.invoke() is called
                // directly.
                boolean showPopup = mResultPopupAdView.setPopupAd(() -> {
                    Unit task = callback.invoke();
                });
                if (!showPopup) {
                    if (!showInterstitial(1)) {
                        callback.invoke();
                    }
                }
                if (popupAdShown) {
                    // Reports, under code 11, whether the popup took the ad, but only when the
                    // popup was shown at onCreate.
                    StatsReporter.report(11, showPopup);
                }
            }

            @Override
            public void onFinish() {
            }
        }).startAnimation();
    }

    /**
     * Returns true only when the finish ad was shown, and records the type only in that case.
     */
    private boolean showInterstitial(int type) {
        // Whether the ad appears is decided entirely by PushPermissionManager.
        boolean canShow = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (canShow) {
            showInterstitialType = type;
        }
        return canShow;
    }

    // Type 2 closes the page after the interstitial, type 1 finishes the result animation.
    private void checkInterstitialResult() {
        if (showInterstitialType == 2) {
            finish();
        } else if (showInterstitialType == 1) {
            mSumView.finishAnimation();
        }
        // Cleared after each check, so one ad triggers its follow-up at most once.
        showInterstitialType = 0;
    }

    private void resetSumView() {
        mSumView.reset();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed_deep;
    }

    @Override
    public void onItemSelectChanged(CleanModel item) {
        refreshSelection();
    }

    @OnClick(R.id.speed_content_selected)
    public void onClickAllSelect() {
        // Flips based on allSelected, which refreshSelection keeps equal to whether every row is
        // selected.
        allSelected = !allSelected;
        for (int i = 0; i < cleanModels.size(); ++i) {
            cleanModels.get(i).selected = allSelected;
        }
        refreshSelection();
        // setData is called again so the rows redraw with their new check state.
        adapter.setData(cleanModels);
    }

    private void refreshSelection() {
        int selectCount = 0;
        for (int i = 0; i < cleanModels.size(); ++i) {
            if (cleanModels.get(i).selected) {
                ++selectCount;
            }
        }
        // The button stays enabled only while at least one app is selected.
        if (selectCount > 0) {
            mButtonSpeedNow.setEnabled(true);
        } else {
            mButtonSpeedNow.setEnabled(false);
        }
        // An empty list gives 0 == 0, so the icon shows all selected while the button is disabled.
        allSelected = selectCount == cleanModels.size();
        speed_content_selected.setImageResource(allSelected ? R.drawable.clean_app_selected : R.drawable.clean_app_unselect);
        String subTitle = getResources().getString(R.string.deep_speed_list_subtitle);
        // The subtitle resource is a format string that receives the selected count.
        speed_content_subtitle.setText(String.format(subTitle, selectCount));
    }
}
