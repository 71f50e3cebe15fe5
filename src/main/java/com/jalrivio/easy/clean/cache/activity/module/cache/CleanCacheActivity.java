/*
 * Drives the junk clean screen through three phases. The scan phase fills placeholder sections row
 * by row and updates a running byte count and a progress bar from the scanner's callbacks.
 * onScanFinished then rebuilds the sections from the final result and turns on selection. The
 * clean phase starts from the button: it records the size, deletes in the background, fades the
 * list, and counts down while icons fly into a bin. Both the clean path and the empty or recent
 * path end in showCleanResult. A pending interstitial is recorded in interstitialType and carried
 * out on resume or on an interstitial close event.
 */
package com.jalrivio.easy.clean.cache.activity.module.cache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ThrowShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.cache.adapter.CacheAdapter;
import com.jalrivio.easy.clean.cache.adapter.SectionItemDecoration;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.model.CleanSectionModel;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.event2.RefreshCleanStateEvent;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.scantask.CleanSectionTask;
import com.jalrivio.easy.clean.cache.scantask.ScanListener;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanHorizontalView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Junk clean: scans the storage with a live count, lists what it found in sections, deletes the
 * selected rows and ends on the summary with its recommendations.
 */
public class CleanCacheActivity extends BaseActivity implements CacheAdapter.OnSelectionListener {
    /**
     * initViews uses these views right after ButterKnife.bind(this), so each must be non-null by
     * then.
     */
    NavigationView mNavigationView;
    View speed_content_view;
    View mSpeedInterceptView;
    Button speed_now;
    NumberScanHorizontalView numberScanView;
    View mSpeedPlaceHolderTop;
    RecyclerView mSpeedContentList;
    ThrowShrinkView mThrowShrink;
    GradientAnimationView mGradientAnimationView;
    ResultPopupAdView mResultPopupAdView;
    ProgressBar mScanProgress;
    TextView mScanText;
    ImageView mTrashCanBGView;
    ImageView mTrashCanFGView;
    CleanSuccessSumView mCleanSumView;
    NumberScanView mCleanNumberScan;
    ImageView mIconView;

    private CacheAdapter adapter;
    /**
     * Holds placeholder sections while scanning, then the sections built from the scan result. It
     * stays null on the recently cleaned path, which onClickSpeedNow checks for.
     */
    private List<CleanSectionModel> sections;
    /**
     * During the scan this is a running sum from addFound. onScanFinished recomputes it from the
     * result.
     */
    private long totalSize;
    /**
     * Recomputed by updateSelection. It also supplies the number shown on the clean countdown and
     * in the result.
     */
    private long selectedSize;
    /**
     * Used only as the type parameter of the page-entry event.
     */
    private int fromType;
    /**
     * 0 none, 1 an interstitial over the result, 2 an interstitial on the back press; saved so
     * onResume still finishes the step after a recreation.
     */
    private int interstitialType = 0;
    /**
     * False for the first second, so early back presses are ignored, apart from closing the popup.
     */
    private boolean canExit = false;
    /**
     * Set when the result popup is shown in onCreate. It decides whether the result ad outcome is
     * reported.
     */
    private boolean resultAdShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_cache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent has no from_type extra.
        fromType = getIntent().getIntExtra("from_type", 0);
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_cache", params);
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2;
        }
        ButterKnife.bind(this);
        initViews();
        // Registering lets onInterstitialAdClose receive events. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        mNavigationView.postDelayed(() -> canExit = true, 1000);

        PopupAdManager.getInstance().preloadAd(true);
        // The popup is shown only when checkRate passes for showFinishPopupRate and
        // RemoteConfigManager is not enabled.
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)
                && !RemoteConfigManager.getInstance().isEnabled()) {
            resultAdShown = true;
            mResultPopupAdView.showPopup(null);
        }
        // Chooses between the recent result and a new scan.
        loadScanOrResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carries out a pending interstitial step. onInterstitialAdClose does the same, and
        // whichever runs second finds 0 and does nothing.
        handleInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mCleanSumView != null) {
            mCleanSumView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Order of checks on back: an open popup is closed first. Otherwise, once canExit is true,
        // try an interstitial (type 2), then hiding the result cover, and only then go back.
        if (mResultPopupAdView != null && mResultPopupAdView.isShowing()) {
            mResultPopupAdView.onClickClose();
        } else if (canExit && !checkInterstitialAd(2) && !mCleanSumView.hideResultCover()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {
            if (granted && mCleanSumView != null) {
                mCleanSumView.start();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent event) {
        // Only index 1 is handled here. handleInterstitialResult resets the type, so handling the
        // same close on resume as well is harmless.
        if (event.index == 1) {
            handleInterstitialResult();
        }
    }

    private void initViews() {
        mCleanSumView.setType(2);
        mCleanSumView.reset();
        mCleanSumView.setVisibility(View.GONE);
        mTrashCanBGView.setVisibility(View.GONE);
        mTrashCanFGView.setVisibility(View.GONE);
        mCleanNumberScan.setVisibility(View.GONE);
        mNavigationView.setNavigationListener(this::onBackPressed);

        adapter = new CacheAdapter(this);
        adapter.setSelectionListener(this);
        // Rows only show what will be deleted; selecting is done with their check boxes.
        adapter.setItemClickListener(model -> {
        });
        mSpeedContentList.setLayoutManager(new LinearLayoutManager(this));
        mSpeedContentList.addItemDecoration(new SectionItemDecoration(this));
        // Change animations are turned off so the many refreshes during the scan redraw rows in
        // place instead of cross-fading them.
        RecyclerView.ItemAnimator animator = mSpeedContentList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mSpeedContentList.setAdapter(adapter);

        numberScanView.setState(R.string.junk_file_scanning);
        // Each call converts bytes to a number and a unit, and sets the unit on the view as a side
        // effect, so the number and unit always come from the same conversion.
        numberScanView.setNumberFormatter(size -> {
            SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(size);
            numberScanView.setUnit(result.unit);
            return result.number;
        });
        numberScanView.setNumber(0);
        mScanProgress.setProgress(0);
        // The button stays disabled until updateSelection finds a selected size above zero.
        speed_now.setEnabled(false);
    }

    private void loadScanOrResult() {
        // A recent clean skips the scan and goes straight to the optimized result.
        if (CacheCleaner.getInstance().isRecentlyCleaned()) {
            showEmptyState();
            return;
        }
        // Placeholder sections are marked as scanning, and rows are added to them as the scanner
        // reports finds.
        sections = CleanSectionModel.createEmptyCacheList();
        for (CleanSectionModel section : sections) {
            section.isScanning = true;
        }
        // Selection is off while scanning and is turned on again in onScanFinished.
        adapter.setEditMode(false);
        adapter.setSections(sections);
        CacheScanner.getInstance().scan(this::onScanFinished, new ScanListener() {
            @Override
            public void onApkFound(File apkFile, ApkInfo apk) {
                // The single APK is wrapped in a list so the list converter can be reused, and its
                // only row is taken.
                addFound(CleanModel.createListFromApk(Collections.singletonList(apk)).get(0));
            }

            @Override
            public void onFileFound(File file) {
                addFound(CleanSectionModel.createRow(file));
            }

            @Override
            public void onAdCacheFound(AdCacheModel adCache) {
                addFound(CleanSectionModel.createRow(adCache));
            }

            @Override
            public void onAppCacheFound(AppCacheModel appCacheModel) {
                addFound(CleanSectionModel.createRow(appCacheModel));
            }

            @Override
            public void onStep(int step) {
            }

            @Override
            public void onProgress(float progress, String text) {
                // Called on the scanning thread.
                runOnUiThread(() -> {
                    // Turns the fraction into a percent, capped at 100. For example, 0.457 gives
                    // 45, and 1.2 gives 100.
                    int value = Math.min((int) (progress * 100), 100);
                    mScanProgress.setProgress(value);
                    mGradientAnimationView.setProgress(value);
                    // Empty text leaves the last path on screen.
                    if (!text.isEmpty()) {
                        mScanText.setText(getString(R.string.junk_file_scanning_path, text));
                    }
                });
            }
        });
    }

    /**
     * Live count while scanning: the row goes to its section and its size to the number.
     */
    private void addFound(CleanModel model) {
        // The row goes to the first section of the same type. If no section matches, the row is
        // not listed, but its size still counts in totalSize.
        for (CleanSectionModel section : sections) {
            if (section.type == model.type) {
                section.add(model);
                break;
            }
        }
        totalSize += model.size;
        numberScanView.setNumber(totalSize);
        // The whole list is refreshed for every item found.
        adapter.notifyDataSetChanged();
    }

    private void onScanFinished(JunkScanResult result) {
        // The home shows this scan's figure, cleaned or not.
        EventBus.getDefault().post(new RefreshCleanStateEvent());
        // The live sections are replaced by sections built from the result, so rows added during
        // the scan are dropped and the total is recomputed.
        sections = CleanSectionModel.createCacheList(result);
        totalSize = CleanSectionModel.calculateCacheSize(sections);
        numberScanView.setNumber(totalSize);
        mScanProgress.setProgress(100);
        // A scan that finds nothing ends on the optimized result, like a recent clean.
        if (totalSize == 0) {
            showEmptyState();
            return;
        }
        adapter.setEditMode(true);
        adapter.setSections(sections);
        numberScanView.setState(R.string.junk_file);
        mScanText.setText(R.string.junk_file_scan_done);
        // Sets the button from the selection the result sections start with.
        updateSelection();
    }

    @Override
    public void onItemSelected(CleanModel model) {
        updateSelection();
    }

    @Override
    public void onSectionSelected(CleanSectionModel sectionModel) {
        updateSelection();
    }

    private void updateSelection() {
        // Summed again from scratch on every change, so selecting and deselecting can never drift
        // from the sections' real state.
        selectedSize = 0;
        for (CleanSectionModel section : sections) {
            selectedSize += section.getSelectedSize();
        }
        speed_now.setEnabled(selectedSize > 0);
        // The label shows the formatted size even when it is zero and the button is disabled.
        speed_now.setText(getString(R.string.junk_clean_now, SizeFormatter.formatSize(selectedSize)));
    }

    /**
     * Deletes the selected rows in the background while the list flies into the bin.
     */
    void onClickSpeedNow() {
        // Guards against taps before a scan result exists or with nothing selected. The button is
        // also disabled at once, just below.
        if (sections == null || selectedSize <= 0) {
            return;
        }
        speed_now.setEnabled(false);
        PopupAdManager.getInstance().preloadAd(true);
        // The intercept view consumes every touch, so the list cannot change while deleting.
        mSpeedInterceptView.setOnTouchListener((v, event) -> true);
        mThrowShrink.startThrow();

        // The size is recorded and the cleaner run before deleting starts. The delete task gets no
        // listener and is not waited for.
        CacheCleaner.getInstance().addCleanedSize(selectedSize);
        CacheCleaner.getInstance().run();
        new CleanSectionTask(sections, null).execute();

        // The list and button fade out over 500 ms, then the countdown phase begins.
        ObjectAnimator contentOut = ObjectAnimator.ofFloat(speed_content_view, "alpha", 1, 0);
        ObjectAnimator buttonOut = ObjectAnimator.ofFloat(speed_now, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(500);
        set.play(contentOut).with(buttonOut);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                speed_content_view.setVisibility(View.INVISIBLE);
                speed_now.setVisibility(View.INVISIBLE);
                showCleanProgress();
            }
        });
        set.start();
    }

    private void showCleanProgress() {
        numberScanView.setVisibility(View.GONE);
        mScanProgress.setVisibility(View.GONE);
        mScanText.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);
        mTrashCanBGView.setVisibility(View.VISIBLE);
        mTrashCanFGView.setVisibility(View.VISIBLE);
        mCleanNumberScan.setVisibility(View.VISIBLE);
        // The throw animation is given the bin's current height.
        mThrowShrink.setEludeHeigh(mTrashCanBGView.getHeight());
        mThrowShrink.prepare();
        SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(selectedSize);
        mCleanNumberScan.setState(R.string.junk_file_cleanning);
        mCleanNumberScan.setUnit(result.unit);
        // The countdown needs an int, so the number text is parsed and cut down. For example,
        // "12.5" starts the count at 12. If parsing fails, the count stays at 0.
        int size = 0;
        try {
            size = (int) Float.parseFloat(result.number);
        } catch (Exception ignored) {
        }
        // Counts down to 0 over 3500 ms, then ends the progress phase.
        mCleanNumberScan.animateNumber(size, 0, 3500, () -> onCleanProgressEnd());
    }

    private void onCleanProgressEnd() {
        // New throws stop, and the throw view fades out over 500 ms before the result appears.
        mThrowShrink.stop();
        ObjectAnimator fade = ObjectAnimator.ofFloat(mThrowShrink, "alpha", 1, 0);
        fade.setDuration(500);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTrashCanBGView.setVisibility(View.GONE);
                mTrashCanFGView.setVisibility(View.GONE);
                mCleanNumberScan.setVisibility(View.GONE);
                showCleanResult(true);
            }
        });
        fade.start();
    }

    private void showEmptyState() {
        numberScanView.setVisibility(View.INVISIBLE);
        speed_content_view.setVisibility(View.GONE);
        speed_now.setVisibility(View.GONE);
        mScanProgress.setVisibility(View.GONE);
        mScanText.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);
        // The result appears 200 ms after the scan views are hidden.
        numberScanView.postDelayed(() -> showCleanResult(false), 200);
    }

    private void showCleanResult(boolean success) {
        if (success) {
            // The result number and unit come from the size that was cleaned.
            SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(selectedSize);
            mCleanSumView.setSubtitle(getString(R.string.clean_done))
                    .setUnit(result.unit)
                    .setTitle(result.number);
        } else {
            mCleanSumView.setTitle(getString(R.string.junk_result_optimized))
                    .setUnit("")
                    .setSubtitle(getString(R.string.junk_result_clean));
        }
        mCleanSumView.setVisibility(View.VISIBLE);
        mCleanSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onFinish() {
                mGradientAnimationView.animate(500);
            }

            @Override
            public void onAdReady(Function0<Unit> task) {
                // The popup gets the first chance to show an ad and run the task. If it declines,
                // an interstitial (type 1) is tried. If neither is shown, the animation goes on at
                // once.
                boolean usePopup = mResultPopupAdView.setPopupAd(() -> task.invoke());
                if (!usePopup && !checkInterstitialAd(1)) {
                    task.invoke();
                }
                // Reported only when the popup was shown on entry, recording whether the popup
                // took the ad.
                if (resultAdShown) {
                    StatsReporter.report(11, usePopup);
                }
            }

            @Override
            public void onHideFinished() {
                EventTracker.trackEvent5(CleanCacheActivity.this, "cache_result_show");
            }
        }).startAnimation();
    }

    private boolean checkInterstitialAd(int type) {
        // The type is recorded only when an ad actually shows, so nothing is left pending
        // otherwise.
        boolean shown = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (shown) {
            interstitialType = type;
        }
        return shown;
    }

    private void handleInterstitialResult() {
        // Type 2 finishes the screen, and type 1 completes the result animation. Resetting to 0
        // stops the step from repeating on a later resume or close event.
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mCleanSumView.finishAnimation();
        }
        interstitialType = 0;
    }
}
