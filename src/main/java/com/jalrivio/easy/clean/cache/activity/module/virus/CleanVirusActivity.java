/*
 * Runs a virus-scan screen as a fixed sequence. First a scan; then either a direct safe result or
 * a list of found items the user can repair; then a cleaning animation; then a success summary
 * that carries ads. The scan, result and clean views are cross-faded in turn while the gradient
 * background shifts color alongside them. The flags scanFinished, cleaning and cleanDialogShown
 * steer the back button between closing a popup ad, asking once to clean, showing an interstitial
 * and leaving. The kind of interstitial shown is stored in interstitialType and acted on by
 * whichever comes first: the close event or the next onResume.
 */
package com.jalrivio.easy.clean.cache.activity.module.virus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.module.virus.scanitem.ScanItemBean;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusCleanView;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusRepairLoadView;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanResultView;
import com.jalrivio.easy.clean.cache.activity.module.virus.view.VirusScanView;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.dialog.PleaseDialog;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CleanVirusActivity extends BaseActivity {

    @BindView(R.id.gradient_animation_view)
    GradientAnimationView gradientAnimationView;

    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.virus_repair_load_view)
    VirusRepairLoadView virusRepairLoadView;

    @BindView(R.id.result_popup_ad_view)
    ResultPopupAdView mResultPopupAdView;

    @BindView(R.id.clean_cache_success_sum)
    CleanSuccessSumView mSeccessSumView;

    @BindView(R.id.virus_scan_view)
    VirusScanView mScanView;

    @BindView(R.id.virus_result_view)
    VirusScanResultView mResultView;

    @BindView(R.id.virus_clean_view)
    VirusCleanView mCleanView;

    /**
     * 0 means no interstitial is pending. 1 means one was shown from the success screen, and 2
     * means one was shown from a back press. Type 2 is kept across recreation so the outcome is
     * still handled when the ad closes.
     */
    private int interstitialType = 0;
    /**
     * Entry source passed in the intent; it is only reported as the "type" parameter of the
     * page-enter event.
     */
    private int fromType;

    /**
     * Stays false for the first second after onCreate, so an early back press does nothing unless
     * a popup ad is open.
     */
    private boolean backEnabled = false;
    /**
     * Set when the exit dialog is first offered and never reset, so the dialog appears at most
     * once per activity instance.
     */
    private boolean cleanDialogShown = false;
    /**
     * Records that a popup ad was started in onCreate, so the ad-ready result is reported to
     * StatsReporter only in that case.
     */
    private boolean popupShown = false;
    /**
     * Number of scanned items, safe plus unsafe. Zero means the scan found nothing, and
     * showExitDialog then returns without a dialog.
     */
    private int itemCount;

    // 扫描完成后保存的数据
    private boolean scanFinished = false;
    /**
     * Set once cleaning starts. From then on back no longer offers the exit dialog.
     */
    private boolean cleaning = false;
    /**
     * Items cleaned if the user confirms the exit dialog. It holds all scanned items until the
     * repair callback replaces it with the user's chosen list.
     */
    private List<ScanItemBean> pendingItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent carries no from_type extra.
        fromType = getIntent().getIntExtra("from_type", 0);
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_virus", params);

        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2;
        }
        // Binding must come before initViews, which reads the bound fields and starts the scan at
        // once.
        ButterKnife.bind(this);
        initViews();
        PopupAdManager.getInstance().preloadAd(true);
        // Registration is needed for onInterstitialAdClose to receive events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        navigationView.postDelayed(() -> backEnabled = true, 1000L);

        // Shows the popup ad with probability showFinishPopupRate, and only while the remote
        // config reports not enabled. No callback is passed.
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate) && !RemoteConfigManager.getInstance().isEnabled()) {
            popupShown = true;
            mResultPopupAdView.showPopup((Callback) null);
        }
    }

    /**
     * Hides every stage except the scan view before starting it, so the later cross-fades start
     * from a known state.
     */
    private void initViews() {
        mSeccessSumView.setType(8);
        virusRepairLoadView.setVisibility(View.INVISIBLE);
        mSeccessSumView.setVisibility(View.INVISIBLE);
        mResultView.setVisibility(View.GONE);
        mCleanView.setVisibility(View.GONE);

        // The navigation bar's back action follows the same rules as the hardware back key.
        navigationView.setNavigationListener(this::onBackPressed);

        startScan();
        playSuccessAnimation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles the case where the interstitial closed while the activity was paused. The InterstitialCloseEvent
        // event path calls the same method, and the reset to 0 keeps the two from acting twice.
        handleInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Guards against a null view before stopping the success animation.
        if (mSeccessSumView != null) {
            mSeccessSumView.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Checks run in priority order. An open popup ad is closed first, and that press does
        // nothing else.
        if (mResultPopupAdView != null && mResultPopupAdView.isShowing()) {
            mResultPopupAdView.onClickClose();
            return;
        }

        // 扫描完成后点击返回，弹出确认对话框
        if (scanFinished && !cleanDialogShown && !cleaning) {
            cleanDialogShown = true;
            showExitDialog();
            return;
        }

        if (backEnabled) {
            // Tries an interstitial tagged 2 first, so closing it finishes the screen. If none
            // shows, hideResultCover may consume the press. Only if both decline does the activity
            // close.
            if (!requestInterstitial(2) && !mSeccessSumView.hideResultCover()) {
                super.onBackPressed();
            }
        }
    }

    private void showExitDialog() {
        // For example, a scan with 3 safe and 2 unsafe items sets itemCount to 5, and the dialog
        // shows "5项".
        if (itemCount == 0) {
            return;
        }
        PleaseDialog dialog = new PleaseDialog(this);
        dialog.showIssue(1, itemCount + "项");
        dialog.setListener(new PleaseDialog.PleaseListener() {
            @Override
            public void onCancel() {
                PopupAdManager.getInstance().preloadAd(false);
                // Cancel warms up the next ad and closes the screen directly, skipping the
                // interstitial that a later back press would try.
                CleanVirusActivity.super.finish();
            }

            @Override
            public void onConfirm() {
                // Confirm cleans pendingItems, which holds all scanned items unless a repair
                // selection replaced it.
                startCleaning(pendingItems);
            }
        });
        dialog.show();
    }

    /**
     * Delivered on the main thread. Only events with index 1 are handled; other indices belong to
     * other screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent index) {
        if (index.index == 1) {
            handleInterstitialResult();
        }
    }

    private void startScan() {
        mScanView.setCallBacak(new VirusScanView.ScanCallBack() {
            @Override
            public void onScanFinished(List<ScanItemBean> safes, List<ScanItemBean> unsafes) {
                // An empty scan skips the result and clean stages: the background turns fully
                // green and the success summary is shown at once.
                if (safes.isEmpty() && unsafes.isEmpty()) {
                    itemCount = 0;
                    gradientAnimationView.setmEndTopColor(Color.parseColor("#54C893"));
                    gradientAnimationView.setmEndBottomColor(Color.parseColor("#54C893"));
                    gradientAnimationView.setProgress(0);
                    gradientAnimationView.animate(300L);
                    navigationView.setMode(NavigationView.lightMode);
                    showSuccessResult();
                } else {
                    itemCount = safes.size() + unsafes.size();
                    List<ScanItemBean> items = new ArrayList<>();
                    items.addAll(safes);
                    items.addAll(unsafes);
                    // Saves the merged list (safe items first, then unsafe) so the exit dialog can
                    // clean everything without the result view.
                    pendingItems = items;
                    showScanResult(safes, unsafes);
                }
            }
        });
        mScanView.startScan();
    }

    private void showScanResult(List<ScanItemBean> safes, List<ScanItemBean> unsafes) {
        gradientAnimationView.animate(400L);
        // Marking the scan finished here is what lets the back button offer the exit dialog from
        // now on.
        scanFinished = true;
        navigationView.setMode(NavigationView.lightMode);
        mResultView.setData(safes, unsafes);
        mResultView.setCallBack(new VirusScanResultView.RepairCallback() {
            @Override
            public void onRepair(List<ScanItemBean> items) {
                // The user's selection replaces the full list, so a later confirm in the exit
                // dialog cleans the same items.
                pendingItems = items;
                startCleaning(items);
            }
        });

        mResultView.setVisibility(View.VISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mScanView, "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mResultView, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        set.setDuration(400L);
        set.start();
    }

    public void startCleaning(List<ScanItemBean> items) {
        // Setting cleaning before anything else keeps a back press during the clean animation from
        // opening the exit dialog.
        cleaning = true;
        VirusCleaner.getInstance().run();
        EventTracker.trackEvent5(this, "virus_click_action");
        // A null list goes straight to the success summary with no clean animation.
        if (items == null) {
            showSuccessResult();
        } else {
            showCleanView(items);
        }
    }

    private void showCleanView(List<ScanItemBean> items) {
        mCleanView.addItems(items);
        mCleanView.setCallBack(new VirusCleanView.VirusCleanCallBack() {
            @Override
            public void onCleanFinished() {
                showSuccessResult();
            }
        });

        // Gives the background an orange-red start and a green end. The 3000 ms animation started
        // after the fade then sweeps it from danger to safe while items are cleaned.
        gradientAnimationView.setmStartTopColor(Color.parseColor("#D44826"));
        gradientAnimationView.setmStartBottomColor(Color.parseColor("#E39A3A"));
        gradientAnimationView.setmEndTopColor(Color.parseColor("#54C893"));
        gradientAnimationView.setmEndBottomColor(Color.parseColor("#54C893"));
        gradientAnimationView.setProgress(0);
        // The cross-fade waits for the result view's own exit animation. Cleaning and the long
        // gradient start only when that fade ends.
        mResultView.playExitAnimation(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                mCleanView.setVisibility(View.VISIBLE);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mResultView, "alpha", 1f, 0f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCleanView, "alpha", 0f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.play(animator1).with(animator2);
                set.setDuration(400L);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCleanView.startClean();
                        gradientAnimationView.animate(3000L);
                    }
                });
                set.start();
                return null;
            }
        });
    }

    private void showSuccessResult() {
        mScanView.setVisibility(View.GONE);
        mCleanView.setVisibility(View.GONE);
        // The summary shows only a title, with an empty subtitle and unit.
        mSeccessSumView.setTitle("安全").setSubtitle("").setUnit("");
        mSeccessSumView.setVisibility(View.VISIBLE);
        mSeccessSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onHideFinished() {
                EventTracker.trackEvent5(getContext(), "virus_result_show");
            }

            // Completes the summary through the popup ad if one can be attached. Otherwise it
            // tries an interstitial tagged 1, whose close later calls finishAnimation. If neither
            // is available, the callback runs at once so the summary never stalls.
            @Override
            public void onAdReady(Function0<Unit> callback) {
                boolean result = mResultPopupAdView.setPopupAd(() -> {
                    Unit unit = callback.invoke();
                });
                if (!result && !requestInterstitial(1)) {
                    callback.invoke();
                }
                if (popupShown) {
                    StatsReporter.report(11, result);
                }
            }

            @Override
            public void onFinish() {

            }
        }).startAnimation();
    }

    /**
     * The type is stored only when an ad was actually shown, so handleInterstitialResult acts only
     * after a real interstitial.
     */
    private boolean requestInterstitial(int type) {
        boolean success = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (success) {
            interstitialType = type;
        }
        return success;
    }

    /**
     * With type 0 this does nothing, which makes the call from onResume harmless on a normal
     * start. Resetting to 0 after acting stops the event path and onResume from handling the same
     * ad twice.
     */
    private void handleInterstitialResult() {
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mSeccessSumView.finishAnimation();
        }

        interstitialType = 0;
    }

    private void playSuccessAnimation() {
        mSeccessSumView.reset();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_virus;
    }
}
