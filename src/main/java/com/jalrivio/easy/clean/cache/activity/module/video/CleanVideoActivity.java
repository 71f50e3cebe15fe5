/*
 * Scans for video cache files, lists them by category with animated progress, lets the user pick
 * items to delete, plays a cleaning animation and then shows a result view that can carry a popup
 * or interstitial ad. onCreate binds the views and calls initViews, which calls loadScanOrResult.
 * That method either jumps straight to the empty result, replays a stored scan result through
 * startFileScan, or runs a live scan through CacheScanner; the last two paths both end in
 * showScanResult. From there startCleanAnimation leads to showCleanProgress, then
 * onCleanProgressEnd, then showCleanResult. The fields videoList, totalSize, selectedSize,
 * animationDone and interstitialType are shared across these steps, and they decide what the back
 * key and onResume do.
 */
package com.jalrivio.easy.clean.cache.activity.module.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ThrowShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.video.adapter.VideoCacheAdapter;
import com.jalrivio.easy.clean.cache.activity.module.video.view.VideoScanResultDetailView;
import com.jalrivio.easy.clean.cache.adapter.BottomSpaceDecoration;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.dialog.PleaseDialog;
import com.jalrivio.easy.clean.cache.model.AdCacheModel;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.AppCacheModel;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.model.VideoCacheModel;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.cleaner.VideoCleaner;
import com.jalrivio.easy.clean.cache.wechat.CacheScanner;
import com.jalrivio.easy.clean.cache.net.JunkScanResult;
import com.jalrivio.easy.clean.cache.scantask.ScanListener;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanHorizontalView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.ResultPopupAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CleanVideoActivity extends BaseActivity {

    @BindView(R.id.clean_video_number_scan_view)
    NumberScanHorizontalView numberScanView;
    @BindView(R.id.clean_video_progress)
    ProgressBar mScanProgress;
    @BindView(R.id.clean_video_content_list)
    RecyclerView mSpeedContentList;
    @BindView(R.id.clean_video_content_view)
    View mSpeedContainer;
    @BindView(R.id.clean_video_content_intercept_view)
    View mSpeedInterceptView;
    @BindView(R.id.clean_video_holder_top)
    View mSpeedPlaceHolderTop;
    @BindView(R.id.clean_video_circle_shrink)
    ThrowShrinkView mThrowShrink;
    @BindView(R.id.clean_video_trash_can_bg)
    ImageView mTrashCanBGView;
    @BindView(R.id.clean_video_trash_can_fg)
    ImageView mTrashCanFGView;
    @BindView(R.id.clean_video_clean_number_scan)
    NumberScanView mCleanNumberScan;
    @BindView(R.id.clean_video_success_sum)
    CleanSuccessSumView mCleanSumView;
    @BindView(R.id.clean_video_navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.clean_video_scanning_text)
    TextView mScanText;
    @BindView(R.id.clean_video_icon)
    ImageView mIconView;
    @BindView(R.id.clean_video_gradient_view)
    GradientAnimationView mGradientAnimationView;
    @BindView(R.id.clean_video_scan_detail)
    VideoScanResultDetailView mScanDetailView;
    @BindView(R.id.clean_video_result_popup_ad_view)
    ResultPopupAdView mResultPopupAdView;

    /**
     * Backs the scanning list. While a scan runs it holds placeholder categories, and it is
     * switched to videoList once the scan finishes.
     */
    private VideoCacheAdapter videoAdapter;
    /**
     * Categories of video cache. It stays null on the recently-cleaned path, which is why
     * showExitDialog and updateSelectedSize check for null. During a live scan it holds the
     * placeholder list until onResult replaces it.
     */
    private List<VideoCacheModel> videoList;
    /**
     * Y position of the size counter, recorded when the result list appears. startCleanAnimation
     * later moves the counter back to this position.
     */
    private float numberScanTopY;
    /**
     * totalSize is the running sum shown by the size counter. In the replay path, startFileScan
     * overwrites it at the end with the sum of the videoList sizes. selectedSize comes from the
     * detail view's selection and feeds both the cleaning countdown and the success title.
     */
    private long totalSize = 0, selectedSize = 0;
    /**
     * Which interstitial is open: 0 none, 1 from the result page, 2 from the back key. Type 2 is
     * kept across recreation so the pending action still runs in onResume.
     */
    private int interstitialType = 0;
    /**
     * Read from the launching intent, with 0 as the default. It is only sent as a parameter of the
     * page-enter analytics event.
     */
    private int fromType;
    /**
     * Set to true one second after creation. Until then the back key's default branch is skipped,
     * so an early press cannot leave the screen or trigger an interstitial.
     */
    private boolean canExit = false;
    /**
     * Keeps the exit dialog to a single showing per screen. A second back press goes on to the
     * interstitial or default branch.
     */
    private boolean exitDialogShown = false;
    /**
     * Set only when the popup ad is shown during onCreate. It gates the StatsReporter call in
     * onAdReady.
     */
    private boolean resultAdShown = false;
    /**
     * True only while the scan result list is shown and the cleaning animation has not started. In
     * that state the back key opens the exit dialog instead of leaving.
     */
    private boolean animationDone = false;
    /**
     * Total length of the replay in startFileScan. Each tick waits SCAN_DURATION_MS / entry count;
     * for example, 4 entries give a tick every 1500 ms.
     */
    private static final long SCAN_DURATION_MS = 6000;
    /**
     * Holds the interval and timer subscriptions from startFileScan. They are disposed in
     * onDestroy so their callbacks stop touching views after the screen is gone.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value read here is used only for the analytics event below.
        this.fromType = getIntent().getIntExtra("from_type",0);
        Map<String,String> params = new HashMap<>();
        params.put("type",String.valueOf(fromType));
        EventTracker.trackEventWithParams(this,"enter_page_video",params);
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2;
        }

        // Views must be bound before initViews, because initViews and the scan it starts use every
        // bound view.
        ButterKnife.bind(this);
        initViews();
        EventBus.getDefault().register(this);

        // Clicks during the first second are not allowed to exit; see canExit.
        mNavigationView.postDelayed(() -> canExit = true, 1000);

        PopupAdManager.getInstance().preloadAd(true);

        // The early result popup is shown only when the random rate check passes and the remote
        // config manager reports itself disabled.
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)) {
            if (!RemoteConfigManager.getInstance().isEnabled()) {
                resultAdShown = true;
                mResultPopupAdView.showPopup(null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only type 2 is read back in onCreate; the other values are written but ignored on
        // restore.
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. After returning from an interstitial it either finishes the screen
        // (type 2) or completes the result animation (type 1). With type 0 it does nothing.
        resetInterstitialState();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop EventBus delivery and the Rx callbacks before the views go away,
        // and drop the file list that was handed to the preview screen.
        EventBus.getDefault().unregister(this);
        mDisposables.dispose();
        if (mCleanSumView != null) {
            mCleanSumView.stop();
        }
        DeleteMediaPreviewActivity.Companion.clearSharedData();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mResultPopupAdView != null && mResultPopupAdView.isShowing()) {
            mResultPopupAdView.onClickClose();
        } else if (animationDone && !exitDialogShown) {
            exitDialogShown = true;
            showExitDialog();
        } else if (canExit && !checkInterstitialAd(2) && !mCleanSumView.hideResultCover()) {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        PleaseDialog dialog = new PleaseDialog(this);
        // Shows the formatted total cache size of videoList. When the number formats to "0", or
        // videoList is null, a fixed text is shown instead.
        if (videoList != null) {
            SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(VideoCacheModel.Companion.calculateCacheSize(videoList));
            if ("0".equals(result.number)) {
                dialog.showIssue(0, "大量");
            } else {
                dialog.showIssue(0, result.number + " " + result.unit);
            }
        } else {
            dialog.showIssue(0, "大量");
        }
        dialog.setListener(new PleaseDialog.PleaseListener() {
            // Leaving through the dialog preloads an ad with false before finishing, unlike the
            // true used in onCreate.
            @Override
            public void onCancel() {
                PopupAdManager.getInstance().preloadAd(false);
                finish();
            }

            @Override
            public void onConfirm() {
                startCleanAnimation();
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent event) {
        switch (event.index) {
            case 1:
                resetInterstitialState();
                break;
        }
    }

    /**
     * Puts every view into its scanning state before any data loads. The scan starts last because
     * it needs the adapter and the number formatter set up.
     */
    private void initViews() {
        mCleanSumView.setType(5);
        mSpeedContainer.setVisibility(View.VISIBLE);
        mTrashCanBGView.setVisibility(View.GONE);
        mTrashCanFGView.setVisibility(View.GONE);
        mCleanSumView.setVisibility(View.GONE);
        animationDone = false;
        // The navigation bar's back button goes through onBackPressed, so it follows the same
        // priority rules as the hardware key.
        mNavigationView.setNavigationListener(this::onBackPressed);

        videoAdapter = new VideoCacheAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSpeedContentList.setLayoutManager(layoutManager);
        mSpeedContentList.addItemDecoration(new BottomSpaceDecoration(this));
        RecyclerView.ItemAnimator animator = mSpeedContentList.getItemAnimator();
        // Turning off change animations lets the many notifyItemChanged calls during the scan
        // update rows in place, without a cross-fade on each tick.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mSpeedContentList.setAdapter(videoAdapter);

        numberScanView.setState(R.string.junk_file_scanning);
        // The formatter sets the unit label as a side effect and returns only the number text.
        // Each setNumber call therefore updates both parts.
        numberScanView.setNumberFormatter(size -> {
            SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(size);
            numberScanView.setUnit(result.unit);
            return result.number;
        });
        numberScanView.setNumber(0);
        mScanProgress.setProgress(0);
        resetSumView();
        // 加载数据
        loadScanOrResult();
    }

    /**
     * The state values come from loadScanOrResult: 0 for recently cleaned, 1 for a stored scan
     * result, 2 for a live scan.
     */
    private void reportDetailState(int num) {
        Map<String,String> params = new HashMap<>();
        params.put("state",String.valueOf(num));
        EventTracker.trackEventWithParams(this,"clean_detail_state",params);
    }

    private void showScanResult() {
        // Stores a flag in MMKV that the video result has been reached.
        MMKV.defaultMMKV().encode("qlql_first_clean_video",true);
        numberScanView.setNumber(totalSize);
        mScanDetailView.setData(videoList);
        mScanDetailView.setCallback(new VideoScanResultDetailView.Callback() {
            @Override
            public void onCleanClick() {
                startCleanAnimation();
            }

            @Override
            public void onSelectionChanged() {
                updateSelectedSize();
            }

            @Override
            public void onItemClick(VideoCacheModel cache) {
                openDeletePreview(cache);
            }
        });
        // Must be read before any cleaning animation moves the counter, since startCleanAnimation
        // animates back to this value.
        numberScanTopY = numberScanView.getY();

        // Sequence: the progress bar and the scan text fade together over 500 ms, then the
        // scanning container slides left by its own width. When that ends, the detail view rises
        // from the bottom of the screen to the bottom of the top placeholder.
        ObjectAnimator hope = ObjectAnimator.ofFloat(mScanProgress, "alpha", 1, 0);
        ObjectAnimator want = ObjectAnimator.ofFloat(mScanText, "alpha", 1, 0);
        ObjectAnimator compete = ObjectAnimator.ofFloat(mSpeedContainer, "x", mSpeedContainer.getX(), mSpeedContainer.getX() - mSpeedContainer.getWidth());
        ObjectAnimator.ofFloat(mSpeedContainer, "alpha", 1, 1, 0);
        // Built here with the current layout positions but started only in the end listener, after
        // the container has been hidden.
        ObjectAnimator report = ObjectAnimator.ofFloat(mScanDetailView, "y", DisplayUtils.getScreenHeight(this), mSpeedPlaceHolderTop.getBottom());

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet1.setDuration(500);
        animatorSet1
                .play(hope)
                .with(want)
                .before(compete);
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSpeedContainer.setVisibility(View.GONE);
                mScanDetailView.setVisibility(View.VISIBLE);
                report.start();
                numberScanView.setState(R.string.junk_file);
                updateSelectedSize();
                // The back key now opens the exit dialog, because the result list is idle.
                animationDone = true;
            }
        });
        animatorSet1.start();
    }

    /**
     * Slides each detail item off to the left, staggered by 250 ms per index. With n items, the
     * loop leaves cacheIndex at n. The deep view then fades over 125n ms, the gradient runs from
     * 100 to 0 over 250n + 500 ms, and the detail panel drops after 250n + 500 ms over 250 ms. For
     * example, with n = 4 the items start at 0, 250, 500 and 750 ms, and the panel falls from 1500
     * to 1750 ms before showCleanProgress runs.
     */
    public void startCleanAnimation() {
        EventTracker.trackEvent(this, "video_click_action");
        mThrowShrink.startThrow();
        // Consumes every touch on the intercept view so the list can't be used while it animates
        // away.
        mSpeedInterceptView.setOnTouchListener((v, event) -> true);
        // Cleared so the back key no longer offers the exit dialog during cleaning.
        animationDone = false;
        int cacheIndex = 0;
        for (cacheIndex = 0; cacheIndex < mScanDetailView.getItemNum(); cacheIndex++) {
            if (cacheIndex >= 0 && cacheIndex < mScanDetailView.getItemNum()) {
                View item = mScanDetailView.getItemView(cacheIndex);
                if (item != null) {
                    ObjectAnimator hopeAni = ObjectAnimator.ofFloat(item, "x", item.getX(), -item.getWidth());
                    AnimatorSet aimSet = new AnimatorSet();
                    aimSet.setInterpolator(new LinearInterpolator());
                    aimSet.setDuration(500);
                    aimSet.setStartDelay(250 * cacheIndex);
                    aimSet.play(hopeAni);
                    aimSet.start();
                }
            }
        }

        ObjectAnimator fade = ObjectAnimator.ofFloat(mScanDetailView.getDeepView(), "alpha", 1, 0);
        // With zero items the duration is 0, so the fade completes at once; the panel then drops
        // after 500 ms.
        fade.setDuration((250 * cacheIndex) / 2);
        fade.setInterpolator(new LinearInterpolator());
        fade.start();

        ValueAnimator progress = ValueAnimator.ofInt(100, 0);
        progress.setDuration(250 * cacheIndex + 500);
        progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mGradientAnimationView.setProgress(value);
            }
        });
        progress.start();
        mScanProgress.setVisibility(View.GONE);
        mScanText.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);
        ObjectAnimator numberScanMoveAnim = ObjectAnimator.ofFloat(numberScanView, "y", numberScanView.getY(), numberScanTopY);
        ObjectAnimator numberScanMoveAlpha = ObjectAnimator.ofFloat(numberScanView, "alpha", 1, 0);
        AnimatorSet numberScanAnimSet = new AnimatorSet();
        numberScanAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        numberScanAnimSet.setDuration(250 * cacheIndex + 500);
        numberScanAnimSet.play(numberScanMoveAnim).with(numberScanMoveAlpha);
        numberScanAnimSet.start();

        ObjectAnimator scanDetailMoveY = ObjectAnimator.ofFloat(mScanDetailView, "y", mScanDetailView.getY(), DisplayUtils.getScreenHeight(this));
        ObjectAnimator scanDetailMoveAlpha = ObjectAnimator.ofFloat(mScanDetailView, "alpha", 1, 0);
        AnimatorSet detailAnimatorSet = new AnimatorSet();
        detailAnimatorSet.setStartDelay(250 * cacheIndex + 500);
        detailAnimatorSet.setDuration(250);
        detailAnimatorSet.setInterpolator(new LinearInterpolator());
        detailAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mScanDetailView.setVisibility(View.GONE);
                // Starts only after the panel has left the screen, so the trash-can stage never
                // overlaps the list.
                showCleanProgress();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        detailAnimatorSet.play(scanDetailMoveY).with(scanDetailMoveAlpha);
        detailAnimatorSet.start();

        // Calls run() on VideoCleaner's store while the animation plays.
        startScanTask();
    }


    /**
     * Hands the category's file list to the preview screen through shared static data rather than
     * the intent. Request code 210 is matched in onActivityResult.
     */
    private void openDeletePreview(VideoCacheModel videoCacheModel) {
        Intent intent = new Intent(this, DeleteMediaPreviewActivity.class);
        intent.putExtra("File_Data_Type", 1);
        intent.putExtra("Title_Text", videoCacheModel.title);
        intent.putExtra("Title_Notice", "删除后无法恢复，请谨慎清理");
        DeleteMediaPreviewActivity.Companion.saveSharedData(videoCacheModel.data);
        startActivityForResult(intent, 210);
    }

    /**
     * Flattens videoList into one list of entries. Categories of size 0 are skipped. A category
     * with null data counts as one entry, and otherwise each of its files is an entry, so
     * videoFileSize ends up equal to files.size(). The entries are then replayed one per tick into
     * placeholder categories to simulate scanning.
     */
    private void startFileScan() {
        final List<Object> files = new ArrayList<>();
        int videoFileSize = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).size == 0) {
                continue;
            }
            if (videoList.get(i).data == null) {
                files.add(videoList.get(i));
                videoFileSize++;
            } else {
                videoFileSize += videoList.get(i).data.size();
                files.addAll(videoList.get(i).data);
            }
        }
        // Nothing to replay, so this goes straight to the empty result; this also prevents the
        // division by files.size() below.
        if (files.isEmpty()) {
            showEmptyState();
            return;
        }
        // Guards against handling the same tick index twice.
        final Set<Integer> files_index = new LinkedHashSet();
        final List<VideoCacheModel> appCaches = VideoCacheModel.Companion.createEmptyCacheList(this);
        videoAdapter.replaceItems(appCaches);
        videoAdapter.setScanFinished(false);
        final int finalVideoFileSize = videoFileSize;
        // Emits indices 0 to n-1, starting at once and then one every SCAN_DURATION_MS / n ms.
        // Work is scheduled on the io scheduler, but every callback is moved to the main thread
        // because it updates views.
        Observable.intervalRange(0, files.size(), 0, SCAN_DURATION_MS / files.size(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Long t) {
                        if (files_index.contains(t.intValue())) {
                            return;
                        }
                        files_index.add(t.intValue());
                        // A File entry goes to the first placeholder of type 3, and then the loop
                        // stops. A model entry updates every placeholder whose type matches its
                        // own.
                        for (VideoCacheModel cache : appCaches) {
                            if (files.get(t.intValue()) instanceof File) {
                                File file = (File) files.get(t.intValue());
                                if (cache.type != 3) {
                                    continue;
                                }
                                cache.size = cache.size + file.length();
                                cache.desc = SizeFormatter.formatSize(cache.size);
                                totalSize += file.length();
                                numberScanView.setNumber(totalSize);
                                // The last index sets the bar to 100 and marks the category done.
                                // Other indices map to index*100/total; for example, index 2 of 5
                                // entries gives 40.
                                if (t == files.size() - 1) {
                                    animateScanProgress(100, SCAN_DURATION_MS / files.size());
                                    cache.isScanning = false;
                                } else {
                                    animateScanProgress(t.intValue() * 100 / finalVideoFileSize, SCAN_DURATION_MS / files.size());
                                }
                                mScanText.setText("扫描中 :" + file.getPath());
                                mGradientAnimationView.setProgress(t.intValue() * 100 / finalVideoFileSize);
                                videoAdapter.notifyItemChanged(appCaches.indexOf(cache));
                                break;
                            } else {
                                VideoCacheModel videoCacheModel = (VideoCacheModel) files.get(t.intValue());
                                if (cache.type != videoCacheModel.type) {
                                    continue;
                                }
                                cache.size = cache.size + videoCacheModel.size;
                                cache.desc = SizeFormatter.formatSize(cache.size);
                                totalSize += videoCacheModel.size;
                                numberScanView.setNumber(totalSize);
                                // A whole category entry is finished in one tick, so its spinner
                                // stops at once.
                                cache.isScanning = false;
                                animateScanProgress(100 * t.intValue() / finalVideoFileSize, SCAN_DURATION_MS / files.size());
                                mScanText.setText("扫描中 :" + videoCacheModel.title + "缓存");
                                mGradientAnimationView.setProgress(100 * t.intValue() / finalVideoFileSize);
                                videoAdapter.notifyItemChanged(appCaches.indexOf(cache));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // Waits one more tick so the last progress animation can play. It then
                        // sets totalSize to the real sum of videoList, shows the real list instead
                        // of the placeholders, and moves on to the result.
                        mDisposables.add(Observable.timer(SCAN_DURATION_MS / files.size(), TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        long sum = 0;
                                        for (VideoCacheModel cache : videoList) {
                                            sum += cache.size;
                                        }
                                        totalSize = sum;
                                        mScanProgress.setProgress(100);
                                        videoAdapter.setScanFinished(true);
                                        videoAdapter.replaceItems(videoList);
                                        showScanResult();
                                    }
                                }));
                    }
                });
    }

    /**
     * Animates linearly from the bar's current value to the target over the tick length, so the
     * bar moves smoothly between ticks.
     */
    private void animateScanProgress(int progress, Long time) {
        ValueAnimator progressAnim = ValueAnimator.ofInt(mScanProgress.getProgress(), progress);
        progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mScanProgress.setProgress(value);
            }
        });
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.setDuration(time);
        progressAnim.start();
    }

    private void updateSelectedSize() {
        // Before any categories exist there is no selection to read, and selectedSize keeps its
        // previous value.
        if (videoList == null) {
            return;
        }
        selectedSize = mScanDetailView.getSelectSize();
    }


    /**
     * Switches to the trash-can stage and counts down the selected size, shown in its own unit,
     * from its integer part to 0 over 3500 ms. For example, "12.5" with unit MB counts from 12
     * down to 0 while showing MB.
     */
    private void showCleanProgress() {
        mSpeedContainer.setVisibility(View.INVISIBLE);
        numberScanView.setVisibility(View.GONE);
        mTrashCanBGView.setVisibility(View.VISIBLE);
        mTrashCanFGView.setVisibility(View.VISIBLE);
        mCleanNumberScan.setVisibility(View.VISIBLE);
        // The trash-can height must be given before prepare(), which is called next.
        mThrowShrink.setEludeHeigh(mTrashCanBGView.getHeight());
        mThrowShrink.prepare();
        SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(selectedSize);
        mCleanNumberScan.setState(R.string.junk_file_cleanning);
        mCleanNumberScan.setUnit(result.unit);
        int size = 0;
        try {
            // Only the integer part is kept. If the text cannot be parsed, the countdown starts
            // from 0.
            size = (int) Float.parseFloat(result.number);
        } catch (Exception ignored) {

        }
        mCleanNumberScan.animateNumber(size, 0, 3500, new Callback() {
            @Override
            public void onComplete() {
                onCleanProgressEnd();
            }
        });
    }

    /**
     * Stops the throw effect, fades it out over 500 ms, and only then hides the trash-can views
     * and shows the success result.
     */
    private void onCleanProgressEnd() {
        mThrowShrink.stop();
        ObjectAnimator fade = ObjectAnimator.ofFloat(mThrowShrink, "alpha", 1, 0);
        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeSet.setDuration(500);
        fadeSet.play(fade);
        fadeSet.start();
        fadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTrashCanBGView.setVisibility(View.GONE);
                mTrashCanFGView.setVisibility(View.GONE);
                mCleanNumberScan.setVisibility(View.GONE);
                showCleanResult(true);
            }
        });
    }

    /**
     * With success, a selected size that formats to "0" shows a title-only message; otherwise the
     * number becomes the title and the unit is shown. Without success, fixed texts are used. This
     * is the path for the empty and recently-cleaned cases.
     */
    private void showCleanResult(boolean success) {
        if (success) {
            SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(selectedSize);
            if ("0".equals(result.number)) {
                mCleanSumView
                        .setSubtitle("")
                        .setTitle("清理已完成")
                        .setUnit("");
            } else {
                mCleanSumView
                        .setSubtitle("清理已完成")
                        .setUnit(result.unit)
                        .setTitle(result.number);
            }
        } else {
            mCleanSumView
                    .setTitle("已优化")
                    .setUnit("")
                    .setSubtitle("手机很干净");
        }
        mCleanSumView.setVisibility(View.VISIBLE);
        mCleanSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onHideFinished() {
                EventTracker.trackEvent(getContext(), "video_result_show");
            }


            @Override
            public void onAdReady(Function0<Unit> ad) {
                // A popup ad comes first, then an interstitial with type 1. ad.invoke() is called
                // directly only when neither is used.
                boolean usePopUp = mResultPopupAdView.setPopupAd(() -> {
                    ad.invoke();
                });
                if (!usePopUp && !checkInterstitialAd(1)) {
                    ad.invoke();
                }
                if (resultAdShown) {
                    StatsReporter.report(11,usePopUp);
                }
            }

            @Override
            public void onFinish() {

            }
        }).startAnimation();
    }

    private boolean checkInterstitialAd(int type) {
        // Records the type only when an ad was actually shown. onResume and the close event then
        // use it to pick between finishing the screen and finishing the result animation.
        boolean res = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (res) {
            interstitialType = type;
        }
        return res;
    }

    // 1: 结果页插屏关闭，2: 返回键插屏关闭
    private void resetInterstitialState() {
        // Resetting to 0 afterwards means a later resume or a repeated close event does nothing.
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mCleanSumView.finishAnimation();
        }
        interstitialType = 0;
    }

    private void startScanTask() {
        VideoCleaner.getStore().run();
    }


    private void resetSumView() {
        mCleanSumView.reset();
    }

    /**
     * Takes one of three paths. If the cleaner reports a recent clean, it goes straight to the
     * empty result. If a scan result is stored, it replays that result with startFileScan.
     * Otherwise it runs a live scan that fills placeholder categories, then shows either the list
     * or the empty result.
     */
    private void loadScanOrResult() {
        if (VideoCleaner.getStore().isRecentlyCleaned()) {
            reportDetailState(0);
            showEmptyState();
        } else {
            numberScanView.setVisibility(View.VISIBLE);
            mSpeedContainer.setVisibility(View.VISIBLE);
            mScanProgress.setVisibility(View.VISIBLE);
            JunkScanResult result = CacheScanner.getInstance().getResult();
            if (result != null) {
                reportDetailState(1);
                videoList = VideoCacheModel.Companion.createVideoList(this, result);
                startFileScan();
            } else {
                reportDetailState(2);
                videoList = VideoCacheModel.Companion.createEmptyCacheList(this);
                videoAdapter.replaceItems(videoList);
                videoAdapter.setScanFinished(false);
                // onResult replaces the placeholders with the real categories. An empty list leads
                // to the non-success result after a 200 ms delay; a non-empty list leads to the
                // detail list.
                CacheScanner.getInstance().scan(new ResultCallback<JunkScanResult>() {
                    @Override
                    public void onResult(JunkScanResult value) {
                        mScanText.setText("扫描完成");
                        videoList = VideoCacheModel.Companion.createVideoList(getContext(), value);
                        videoAdapter.setScanFinished(true);
                        videoAdapter.replaceItems(videoList);
                        mScanProgress.setProgress(100);
                        if (videoList.isEmpty()) {
                            // 显示空结果
                            numberScanView.postDelayed(() -> showCleanResult(false), 200);
                        } else {
                            // 显示扫描结果列表
                            showScanResult();
                        }
                    }
                }, new ScanListener() {
                    @Override
                    public void onProgress(float progress, String path) {
                        // Progress arrives as a fraction and is applied on the UI thread. It is
                        // scaled to a percentage and capped at 100; for example, 1.03 becomes 103,
                        // which is clamped to 100. An empty path keeps the previous scan text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int progressInt = (int) (progress * 100);
                                if (progressInt > 100) {
                                    progressInt = 100;
                                }
                                mScanProgress.setProgress(progressInt);
                                if (!path.isEmpty()) {
                                    mScanText.setText("扫描中: " + path);
                                }
                                mGradientAnimationView.setProgress(progressInt);
                            }
                        });
                    }

                    @Override
                    public void onAppCacheFound(AppCacheModel cache) {

                    }

                    @Override
                    public void onAdCacheFound(AdCacheModel cache) {

                    }

                    @Override
                    public void onApkFound(File file, ApkInfo apkInfo) {

                    }

                    @Override
                    public void onFileFound(File file) {
                        // Each file found is added to the running total and to the first category
                        // of type 3 in the current list. During the live scan that list is still
                        // the placeholder list.
                        totalSize += file.length();
                        numberScanView.setNumber(totalSize);
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).type == 3) {
                                videoList.get(i).size += file.length();
                                videoList.get(i).desc = SizeFormatter.formatSize(videoList.get(i).size);
                                videoAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onStep(int step) {

                    }

                });
            }
        }
    }

    /**
     * Hides every scanning view and shows the non-success result after 200 ms. startFileScan and
     * the recently-cleaned path both use it.
     */
    private void showEmptyState() {
        // 隐藏扫描视图、隐藏进度条
        numberScanView.setVisibility(View.INVISIBLE);
        mSpeedContainer.setVisibility(View.GONE);
        mScanProgress.setVisibility(View.GONE);
        mIconView.setVisibility(View.GONE);
        // 显示空结果
        numberScanView.postDelayed(() -> showCleanResult(false), 200);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the preview launched by openDeletePreview (request 210) when it returns
        // RESULT_OK.
        if (requestCode == 210 && resultCode == RESULT_OK) {
            try {
                // 用预览页保留下来的文件刷新视频列表
                List<File> delFiles = new ArrayList<>();
                // Only File entries from the shared data are kept. Each category of type 3 then
                // gets exactly that list, and resetSize recomputes its size before the detail view
                // is refreshed. Any exception is logged, and the list is left as it was.
                for (Object obj : DeleteMediaPreviewActivity.Companion.loadSharedData()) {
                    if (obj instanceof File) {
                        delFiles.add((File) obj);
                    }
                }
                for (VideoCacheModel model : videoList) {
                    if (model.type == 3) {
                        model.data = new ArrayList<>();
                        model.data.addAll(delFiles);
                        model.resetSize();
                    }
                }

                mScanDetailView.setData(videoList);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }
}
