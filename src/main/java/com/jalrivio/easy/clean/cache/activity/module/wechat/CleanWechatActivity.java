/*
 * Scans cached chat files, replays the results as per-category sizes, lets the user choose
 * categories, then animates the cleaning and shows a result summary with optional ads. onCreate
 * binds views and calls initViews, which ends in restoreScanState. That method either shows the
 * "already optimized" summary, replays a cached scanner result through startScan's timed emission,
 * or runs a live scanAll. Both scan paths end in showScanResult. Its detail view or the exit
 * dialog leads to startCleanAnimation, then startCleaning, finishCleanAnimation and
 * showCleanSummary. The interstitialType field links checkInterstitial to
 * handleInterstitialResult, which runs the pending action when an interstitial closes.
 */
package com.jalrivio.easy.clean.cache.activity.module.wechat;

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
import android.view.MotionEvent;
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
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPagePreviewActivity;
import com.jalrivio.easy.clean.cache.activity.base.DeleteMediaPreviewActivity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.ThrowShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.wechat.view.WechatScanResultDetailView;
import com.jalrivio.easy.clean.cache.adapter.WechatAdapter;
import com.jalrivio.easy.clean.cache.adapter.BottomSpaceDecoration;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.dialog.PleaseDialog;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.model.RemoteAdConfig;
import com.jalrivio.easy.clean.cache.model.WechatCacheItemModel;
import com.jalrivio.easy.clean.cache.model.WechatCacheModel;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.jalrivio.easy.clean.cache.wechat.WeChatCacheScanner;
import com.jalrivio.easy.clean.cache.net.CleanResult;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CleanWechatActivity extends BaseActivity {
    /**
     * ButterKnife fills these view fields only in ButterKnife.bind inside onCreate, so nothing may
     * touch them before that call.
     */
    @BindView(R.id.clean_wechat_navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.clean_wechat_progress)
    ProgressBar mScanProgress;
    @BindView(R.id.clean_wechat_scanning_text)
    TextView mScanText;
    @BindView(R.id.clean_wechat_trash_can_bg)
    ImageView mTrashCanBGView;
    @BindView(R.id.clean_wechat_trash_can_fg)
    ImageView mTrashCanFGView;
    @BindView(R.id.clean_wechat_circle_shrink)
    ThrowShrinkView mThrowShrink;
    @BindView(R.id.clean_wechat_number_scan_view)
    NumberScanHorizontalView numberScanView;
    @BindView(R.id.clean_wechat_clean_number_scan)
    NumberScanView mCleanNumberScan;
    @BindView(R.id.clean_wechat_content_view)
    View mSpeedContainer;
    @BindView(R.id.clean_wechat_holder_top)
    View mSpeedPlaceHolderTop;
    @BindView(R.id.clean_wechat_content_list)
    RecyclerView mSpeedContentList;
    @BindView(R.id.clean_wechat_content_intercept_view)
    View mSpeedInterceptView;
    @BindView(R.id.clean_wechat_scan_detail)
    WechatScanResultDetailView mScanDetailView;
    @BindView(R.id.clean_wechat_gradient_view)
    GradientAnimationView mGradientAnimationView;
    @BindView(R.id.clean_wechat_icon)
    ImageView mIconView;
    @BindView(R.id.clean_wechat_success_sum)
    CleanSuccessSumView mCleanSumView;
    @BindView(R.id.clean_wechat_result_popup_ad_view)
    ResultPopupAdView mResultPopupAdView;


    /**
     * Read from the "from_type" extra, defaulting to 0; here it is only sent as the "type"
     * parameter of the page-enter event.
     */
    private int fromType;
    private WechatAdapter adapter;
    private List<WechatCacheModel> cacheList;

    /**
     * Running byte total shown by numberScanView during a scan. Once a replayed scan finishes, it
     * is overwritten with the sum of every category size.
     */
    private long scannedSize = 0;
    /**
     * Bytes the user has chosen in the detail view, refreshed by updateSelectedSize. It drives the
     * cleaning countdown and the summary title.
     */
    private long selectedSize = 0;
    /**
     * Resting y of numberScanView, captured in showScanResult before anything moves and used as
     * the end point of its fade-out in startCleanAnimation.
     */
    private float scanViewY;
    /**
     * Pending action after an interstitial: 0 none, 1 finish the result animation, 2 finish the
     * activity. It is set only when checkInterstitial succeeds and is cleared by
     * handleInterstitialResult.
     */
    private int interstitialType = 0;
    /**
     * Stays false for the first second after onCreate. Until then onBackPressed ignores presses
     * that do not open the exit dialog.
     */
    private boolean navigationReady = false;
    private boolean dialogShown = false; // 是否已弹过退出弹窗
    private boolean scanDetailShown = false; // 扫描详情是否已出现
    private boolean resultAdShown = false; // 是否启用了结果页弹窗广告（用于上报）
    /**
     * Time of the last scan-text refresh in onFileFound, used to limit UI updates to about one
     * every 50 ms.
     */
    private long lastUpdateTime = 0;
    /**
     * Holds either the interval subscription or the follow-up timer from startScan, so onDestroy
     * can stop whichever is active.
     */
    private Disposable scanDisposable;
    /**
     * Total replay time in ms for a cached result. Each item gets scanDuration / items.size() ms,
     * so 12 items take 500 ms each.
     */
    private long scanDuration = 6*1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra("from_type", 0);

        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_wechat", params);

        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            // Only a back-button interstitial survives recreation; the onResume that follows then
            // calls finish() through handleInterstitialResult.
            interstitialType = 2;
        }
        // Binding must come before initViews, which uses every bound view and starts the scan
        // state machine.
        ButterKnife.bind(this);
        initViews();

        // Registers for InterstitialCloseEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // 延迟1秒后标记可退出，防止页面刚打开时快速返回
        mNavigationView.postDelayed(() -> navigationReady = true, 1000);

        PopupAdManager.getInstance().preloadAd(true);

        // 按远程配置的概率决定是否启用结果页弹窗广告
        if (RandomUtil.checkRate(RemoteAdConfig.getInstance().showFinishPopupRate)
                && !RemoteConfigManager.getInstance().isEnabled()) {
            // Records that the result popup was enabled, so onAdReady later reports whether it
            // actually showed.
            resultAdShown = true;
            mResultPopupAdView.showPopup(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an interstitial activity lands here, so the pending action stored in
        // interstitialType runs on resume. It also runs if the close event arrives, but whichever
        // handles it first resets the type to 0.
        handleInterstitialResult();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops an unfinished scan replay, so its main-thread callbacks do not touch views after
        // the activity is gone.
        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
        if (mCleanSumView != null) {
            mCleanSumView.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending interstitial action; onCreate restores it only when it is 2.
        outState.putInt("showInterstitialType", interstitialType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // 广告弹窗正在显示时，优先关闭广告
        if (mResultPopupAdView != null && mResultPopupAdView.isShowing()) {
            mResultPopupAdView.onClickClose();
            return;
        }
        // 扫描详情已出现且弹窗未弹过时，弹退出确认弹窗
        if (scanDetailShown && !dialogShown) {
            // Set before showing, so the confirmation dialog appears at most once per activity.
            dialogShown = true;
            showExitDialog();
        } else if (navigationReady && !checkInterstitial(2)) {
            // hideResultCover returning true means the press only closed the result cover;
            // otherwise normal back handling finishes the activity.
            if (!mCleanSumView.hideResultCover()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 显示退出确认弹窗，展示可清理的缓存大小
     */
    private void showExitDialog() {
        // The size text comes from every cached category, not just the selected ones. A missing
        // list or a size that formats to "0" shows the word "大量" instead of a number.
        PleaseDialog dialog = new PleaseDialog(this);
        if (cacheList != null) {
            SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(WechatCacheModel.calculateCacheSize(cacheList));
            if ("0".equals(sizeResult.number)) {
                dialog.showIssue(0,"大量");
            } else {
                dialog.showIssue(0,sizeResult.number + " " + sizeResult.unit);
            }
        } else {
            dialog.showIssue(0,"大量");
        }
        dialog.setListener(new PleaseDialog.PleaseListener() {
            @Override
            public void onCancel() {
                // Cancel preloads an ad with false before leaving, while confirm starts the same
                // cleaning sequence as the detail view's clean button.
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
        // Only index 1 closes are handled here; other indexes leave interstitialType as it is.
        if (event.index == 1) {
            handleInterstitialResult();
        }
    }

    private void initViews() {
        // Type 4 selects this screen's variant of the summary view before it is reset and possibly
        // shown.
        mCleanSumView.setType(4);
        mSpeedContainer.setVisibility(View.VISIBLE);
        mTrashCanBGView.setVisibility(View.GONE);
        mTrashCanFGView.setVisibility(View.GONE);
        mCleanSumView.setVisibility(View.GONE);
        scanDetailShown = false;
        mNavigationView.setNavigationListener(this::onBackPressed);
        adapter = new WechatAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Change animations are turned off because the scan calls notifyItemChanged for every
        // item; the default crossfade would make rows flicker.
        RecyclerView.ItemAnimator itemAnimator = mSpeedContentList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mSpeedContentList.setLayoutManager(manager);
        mSpeedContentList.addItemDecoration(new BottomSpaceDecoration(this));
        mSpeedContentList.setAdapter(adapter);
        numberScanView.setState(R.string.junk_file_scanning);
        // 格式化扫描大小，并同步更新显示的单位
        numberScanView.setNumberFormatter(l -> {
            SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(l);
            numberScanView.setUnit(sizeResult.unit);
            return sizeResult.number;
        });
        // The formatter above also updates the unit label, so setting 0 here starts both the
        // number and its unit from a clean state.
        numberScanView.setNumber(0);
        mScanProgress.setProgress(0);
        resetSumView();
        // Must run last: it can call startScan or scanAll, which need the adapter and formatter
        // set up above.
        restoreScanState();
    }

    /**
     * 上报清理详情页状态
     * @param state 状态
     */
    private void reportDetailState(int state) {
        Map<String, String> params = new HashMap<>();
        params.put("state", String.valueOf(state));
        EventTracker.trackEventWithParams(this, "clean_detail_state", params);
    }

    /**
     * 显示扫描结果
     */
    private void showScanResult(){
        // Persists a flag that a scan result for this screen has been shown at least once.
        MMKV.defaultMMKV().encode("qlql_first_clean_wechat", true);
        numberScanView.setNumber(scannedSize);
        mScanDetailView.setData(cacheList);
        mScanDetailView.setCallback(new WechatScanResultDetailView.ScanResultCallback() {
            @Override
            public void onClean() {
                startCleanAnimation();
            }

            @Override
            public void onSelectChanged() {
                updateSelectedSize();
            }

            @Override
            public void onItemClick(WechatCacheModel item) {
                openPreview(item);
            }
        });
        // Read before the exit animation starts; startCleanAnimation later animates numberScanView
        // back to this y.
        scanViewY = numberScanView.getY();

        ObjectAnimator hideProgressAlpha = ObjectAnimator.ofFloat(mScanProgress, "alpha", 1f, 0.0F);
        ObjectAnimator hideTextAlpha = ObjectAnimator.ofFloat(mScanText, "alpha", 1f, 0.0F);
        ObjectAnimator speedContainerX = ObjectAnimator.ofFloat(mSpeedContainer, "x", mSpeedContainer.getX(), mSpeedContainer.getX() - mSpeedContainer.getWidth());
        ObjectAnimator speedContainerAlpha = ObjectAnimator.ofFloat(mSpeedContainer, "alpha", 1f, 1f, 0.0F);

        // The detail view slides from the screen bottom up to the bottom edge of the top
        // placeholder, which keeps the number area visible above it.
        final ObjectAnimator detailIn = ObjectAnimator.ofFloat(mScanDetailView, "y", new float[]{DisplayUtils.getScreenHeight(this), mSpeedPlaceHolderTop.getBottom()});
        AnimatorSet pre = new AnimatorSet();
        pre.setInterpolator(new AccelerateDecelerateInterpolator());
        pre.setDuration(500L);
        // The progress bar and scan text fade together; only after both have faded does the list
        // container slide left by its full width.
        pre.play(hideProgressAlpha).with(hideTextAlpha).before(speedContainerX);
        pre.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSpeedContainer.setVisibility(View.GONE);
                mScanDetailView.setVisibility(View.VISIBLE);
                // The detail view is made visible and slid in only after the list is gone, so the
                // two never overlap.
                detailIn.start();

                numberScanView.setState(R.string.junk_file);
                updateSelectedSize();

                // Set last, so the exit dialog in onBackPressed becomes possible only once the
                // results are fully on screen.
                scanDetailShown = true;
            }
        });
        pre.start();
    }

    /**
     * 开始清理的动画
     */
    public void startCleanAnimation() {
        EventTracker.trackEvent(this, "wechat_click_action");
        mThrowShrink.startThrow();
        // A touch listener that always returns true blocks the list from taps and scrolls while
        // the cleaning animation runs.
        mSpeedInterceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Cleared so a back press during cleaning no longer opens the exit dialog.
        scanDetailShown = false;

        // Each pass slides one visible row left, staggered by 250 ms. When i reaches getItemNum()
        // the closing animations are set up with timings based on i and the method returns. With 4
        // rows, the rows start at 0 to 750 ms, the card fades over 500 ms, the gradient and number
        // run 1500 ms, and the detail view leaves from 1500 to 1750 ms.
        int i = 0;
        while (true) {
            if (i >= mScanDetailView.getItemNum()) {
                ObjectAnimator cardBg = ObjectAnimator.ofFloat(mScanDetailView.getDeepView(), "alpha", 1f, 0.0F);
                // Fades the card background in half the stagger span; with 0 rows the duration is
                // 0 and the fade is instant.
                cardBg.setDuration(i * 250 / 2);
                cardBg.setInterpolator(new LinearInterpolator());
                cardBg.start();

                int extraTime = 100;
                // Animates the gradient progress from 100 down to 0 over the full row span plus
                // 500 ms.
                ValueAnimator gradient = ValueAnimator.ofInt(new int[]{extraTime, 0});
                gradient.setDuration(i * 250 + 500);
                gradient.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mGradientAnimationView.setProgress((Integer) animation.getAnimatedValue());
                    }
                });
                gradient.start();

                // 隐藏扫描进度条
                mScanProgress.setVisibility(View.GONE);
                mScanText.setVisibility(View.GONE);
                mIconView.setVisibility(View.GONE);

                // Moves the number view to its saved y while fading it out, over the same span as
                // the gradient.
                ObjectAnimator numberY = ObjectAnimator.ofFloat(numberScanView, "y", new float[]{numberScanView.getY(), scanViewY});
                ObjectAnimator alpha = ObjectAnimator.ofFloat(numberScanView, "alpha", 1.0F, 0.0F);
                AnimatorSet numberSet = new AnimatorSet();
                numberSet.setInterpolator(new AccelerateDecelerateInterpolator());
                numberSet.setDuration(500 + i * 250);
                numberSet.play(numberY).with(alpha);
                numberSet.start();

                ObjectAnimator detailOutY = ObjectAnimator.ofFloat(mScanDetailView, "y", new float[]{mScanDetailView.getY(), DisplayUtils.getScreenHeight(this)});
                ObjectAnimator detailOutAlpha = ObjectAnimator.ofFloat(mScanDetailView, "alpha", 1.0F, 0.0F);
                AnimatorSet detailOutSet = new AnimatorSet();
                // The delay equals the end of the last row's start plus 500 ms, so the detail view
                // drops out after the rows have had time to slide.
                detailOutSet.setStartDelay(500 + 250 * i);
                detailOutSet.setDuration(250);
                detailOutSet.setInterpolator(new LinearInterpolator());
                detailOutSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mScanDetailView.setVisibility(View.GONE);
                        // Cleaning visuals start only after the detail view has gone, which chains
                        // into the countdown and the summary.
                        startCleaning();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                detailOutSet.play(detailOutY).with(detailOutAlpha);
                detailOutSet.start();
                // File deletion starts as soon as the animations are scheduled and runs alongside
                // them, not after them.
                preloadPreviewFiles();
                return;
            }
            if (i >= 0 && i < mScanDetailView.getItemNum()) {
                // getVisibleView may return null for rows that are not on screen; those are
                // skipped but still count toward the stagger.
                View child = mScanDetailView.getVisibleView(i);
                if (child != null) {
                    ObjectAnimator itemX = ObjectAnimator.ofFloat(child, "x", new float[]{child.getX(), -((float) child.getWidth())});
                    AnimatorSet itemSet = new AnimatorSet();
                    itemSet.setInterpolator(new LinearInterpolator());
                    itemSet.setDuration(500L);
                    itemSet.setStartDelay((long) (i * 250));
                    itemSet.play(itemX);
                    itemSet.start();
                }
            }
            i++;
        }
    }

    /**
     * 打开预览界面
     */
    private void openPreview(WechatCacheModel item) {
        Intent intent = null;
        // Types 4 and 5 open the paged preview with data type 0 or 1. Types 6 and 3 open the list
        // preview with data type 3 or 2. Any other type opens nothing.
        if (item.type == 4) {
            intent = new Intent(this, DeleteMediaPagePreviewActivity.class);
            intent.putExtra("File_Data_Type", 0);
            intent.putExtra("Title_Notice", "聊天图片，清理后无法恢复，请谨慎清理");
        } else if (item.type == 5) {
            intent = new Intent(this, DeleteMediaPagePreviewActivity.class);
            intent.putExtra("File_Data_Type", 1);
            intent.putExtra("Title_Notice", "聊天视频，清理后无法恢复，请谨慎清理");
        } else if (item.type == 6) {
            intent = new Intent(this, DeleteMediaPreviewActivity.class);
            intent.putExtra("File_Data_Type", 3);
            intent.putExtra("Title_Notice", "接收、下载的文件，清理后无法查看，请谨慎清理");
        } else if (item.type == 3) {
            intent = new Intent(this, DeleteMediaPreviewActivity.class);
            intent.putExtra("File_Data_Type", 2);
            intent.putExtra("Title_Notice", "暂不支持播放，清理后无法播放，请谨慎清理");
        } else {
            return;
        }
        intent.putExtra("Title_Text", item.title);

        // The list preview works on plain files, so every sub-item's file list is flattened into
        // one list and request 110 is used. The paged preview receives the sub-items themselves
        // under request 111.
        if (item.type == 6 || item.type == 3) {
            List<File> files = new ArrayList<>();
            for (WechatCacheItemModel item2 : item.data) {
                files.addAll(item2.data);
            }
            DeleteMediaPreviewActivity.Companion.saveSharedData(files);
            startActivityForResult(intent, 110);
        } else {
            DeleteMediaPreviewActivity.Companion.saveSharedData(item.data);
            startActivityForResult(intent, 111);
        }
    }

    private void startScan() {
        // The categories' sub-items are flattened in category order, so items of the same type
        // stay next to each other. The end-of-type check in onScanned relies on this.
        final List<WechatCacheItemModel> items = new ArrayList<>();
        int size = 0;
        for (int i = 0; i < cacheList.size(); i++) {
            size += cacheList.get(i).data.size();
            items.addAll(cacheList.get(i).data);
        }
        // Indexes already handled; a repeated emission of the same index is ignored and cannot add
        // its size twice.
        final Set<Integer> memory = new LinkedHashSet<>();
        // A separate empty list is shown during the replay. The real cacheList is swapped in only
        // after the replay ends.
        final List<WechatCacheModel> models = WechatCacheModel.createEmptyCacheList();
        adapter.setItems(models);
        adapter.setAllFinished(false);
        // Counts the sub-items and equals items.size(); it is the divisor of the percentage used
        // for progress.
        final int total = size;
        // Emits indexes 0 to n-1 starting at once, one every scanDuration / n ms (integer
        // division: 7 items give 857 ms). Timing runs on the io scheduler and handling runs on the
        // main thread.
        Observable.intervalRange(0, items.size(), 0, scanDuration /items.size(), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onScanned((Long) o);
                    }

                    /**
                     * 处理单个扫描项
                     * @param index 扫描项下标
                     */
                    public void onScanned(Long index) {
                        int i = index.intValue();
                        if (memory.contains(i)) {
                            return;
                        }
                        memory.add(i);
                        for (WechatCacheModel model : models) {
                            // Adds the item to the placeholder category of the same type. With 12
                            // items, i = 5 gives a progress of 5 * 100 / 12 = 41.
                            if (model.type == items.get(i).type) {
                                model.size += items.get(i).size;
                                model.desc = SizeFormatter.formatSize(model.size);
                                scannedSize += items.get(i).size;
                                numberScanView.setNumber(scannedSize);
                                // A category stops showing its scanning state at its last item:
                                // either the final item, or one whose next item has another type.
                                // The right-hand check is reached only when i + 1 is in range.
                                if (i == items.size() - 1 || items.get(i).type != items.get(i + 1).type) {
                                    model.isScanning = false;
                                }
                                // The final index jumps straight to 100, since i * 100 / total
                                // stays below 100 for every index below total.
                                if (i == items.size() - 1) {
                                    animateProgress(100, Long.valueOf(scanDuration /items.size()));
                                } else {
                                    animateProgress((i * 100) / total, Long.valueOf(scanDuration /items.size()));
                                }
                                mScanText.setText("扫描中 :" + items.get(i).title);
                                mGradientAnimationView.setProgress((i * 100) / total);
                                adapter.notifyItemChanged(models.indexOf(model));
                                return;
                            }
                        }
                        // If no placeholder has the item's type, its size goes to the type-0
                        // category instead.
                        for (WechatCacheModel model : models) {
                            if (model.type == 0) {
                                model.size += items.get(i).size;
                                model.desc = SizeFormatter.formatSize(model.size);
                                scannedSize += items.get(i).size;
                                numberScanView.setNumber(scannedSize);
                                if (i == items.size() - 1 || items.get(i).type != items.get(i + 1).type) {
                                    model.isScanning = false;
                                }
                                animateProgress((i * 100) / total, Long.valueOf(scanDuration /items.size()));
                                mScanText.setText("扫描中 :" + items.get(i).title);
                                mGradientAnimationView.setProgress((i * 100) / total);
                                adapter.notifyItemChanged(models.indexOf(model));
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // Waits one more interval before switching to the real results, so the
                        // last progress animation can finish. The timer replaces the finished
                        // subscription in scanDisposable.
                        scanDisposable = Observable.timer(scanDuration /items.size(), TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long atLong) throws Exception {
                                        long totalSize = 0;
                                        for (WechatCacheModel wechatCacheModel : cacheList) {
                                            totalSize += wechatCacheModel.size;
                                        }

                                        // Replaces the running total with the sum of all category
                                        // sizes, so the shown number matches the categories
                                        // exactly.
                                        scannedSize = totalSize;
                                        mScanProgress.setProgress(100);
                                        adapter.setAllFinished(true);
                                        adapter.setItems(cacheList);
                                        showScanResult();
                                    }
                                });
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription so onDestroy can stop the replay halfway.
                        scanDisposable = d;
                    }
                });
    }

    private void animateProgress(int progress, Long delay) {
        // Animates from the bar's current value, so a new call continues from wherever the
        // previous one had reached.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mScanProgress.getProgress(), progress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator1) {
                int i = (int) valueAnimator1.getAnimatedValue();
                mScanProgress.setProgress(i);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        // The duration equals one emission interval, so the bar moves steadily and each step ends
        // about when the next begins.
        valueAnimator.setDuration(delay);
        valueAnimator.start();
    }

    private void updateSelectedSize() {
        // Before a scan list exists there is nothing to select, and selectedSize keeps its
        // previous value.
        if (cacheList == null) {
            return;
        }
        selectedSize = mScanDetailView.getSelectSize();
    }

    private void startCleaning() {
        mSpeedContainer.setVisibility(View.INVISIBLE);
        numberScanView.setVisibility(View.GONE);
        mTrashCanBGView.setVisibility(View.VISIBLE);
        mTrashCanFGView.setVisibility(View.VISIBLE);
        mCleanNumberScan.setVisibility(View.VISIBLE);
        // The shrink animation is given the trash can's height; prepare is called only after that.
        mThrowShrink.setEludeHeigh(mTrashCanBGView.getHeight());
        mThrowShrink.prepare();

        SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(selectedSize);
        mCleanNumberScan.setState(R.string.junk_file_cleanning);
        mCleanNumberScan.setUnit(sizeResult.unit);
        // The countdown starts from the formatted number truncated to an int, in the same unit:
        // "12.5 MB" counts from 12. If the text does not parse, it starts from 0.
        int max = 0;
        try {
            max = (int) Float.parseFloat(sizeResult.number);
        } catch (Exception ignored) {
        }
        // Counts down to 0 over 3500 ms; reaching 0 starts the fade and the summary.
        mCleanNumberScan.animateNumber(max, 0, 3500, new Callback() {
            @Override
            public void onComplete() {
                finishCleanAnimation();
            }
        });
    }

    private void finishCleanAnimation() {
        mThrowShrink.stop();
        // The trash area fades out over 500 ms; its views are hidden and the summary shown only
        // once the fade ends.
        ObjectAnimator trashFadeOut = ObjectAnimator.ofFloat(mThrowShrink, "alpha", 1.0F, 0.0F);
        AnimatorSet trashAnim = new AnimatorSet();
        trashAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        trashAnim.setDuration(500);
        trashAnim.play(trashFadeOut);
        trashAnim.start();
        trashAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTrashCanBGView.setVisibility(View.GONE);
                mTrashCanFGView.setVisibility(View.GONE);
                mCleanNumberScan.setVisibility(View.GONE);

                showCleanSummary(true);
            }
        });
    }

    private void showCleanSummary(boolean showClean) {
        if (showClean) {
            SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(selectedSize);
            // A selection that formats to "0" shows only the completion title, without number or
            // unit.
            if ("0".equals(sizeResult.number)) {
                mCleanSumView.setSubtitle("").setTitle("清理已完成").setUnit("");
            } else {
                mCleanSumView.setSubtitle("清理已完成").setUnit(sizeResult.unit).setTitle(sizeResult.number);
            }
        } else {
            // The recently-cleaned path shows the "already optimized, phone is clean" text without
            // any size.
            mCleanSumView.setTitle("已优化").setUnit("").setSubtitle("手机很干净");
        }
        mCleanSumView.setVisibility(View.VISIBLE);
        mCleanSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onHideFinished() {
                // 结果页展示事件上报
                EventTracker.trackEvent(getContext(), "wechat_result_show");
            }

            @Override
            public void onAdReady(Function0<Unit> task) {
                // The popup ad receives the continuation task. If the popup cannot show, an
                // interstitial is tried. If that also fails, the result animation goes on at once;
                // otherwise interstitialType 1 resumes it after the ad.
                boolean showAd = mResultPopupAdView.setPopupAd(() -> task.invoke());
                if (!showAd && !checkInterstitial(1)) {
                    task.invoke();
                }
                // 启用了结果页弹窗广告时上报展示结果
                if (resultAdShown) {
                    // Reported only when the popup was enabled in onCreate, with showAd telling
                    // whether it actually showed.
                    StatsReporter.report(11, showAd);
                }
            }

            @Override
            public void onFinish() {

            }
        }).startAnimation();
    }

    private boolean checkInterstitial(int type) {
        // The type is stored only on success; a failed attempt leaves any earlier pending action
        // unchanged.
        boolean success = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (success) {
            this.interstitialType = type;
        }
        return success;
    }

    private void handleInterstitialResult() {
        // Type 2 came from the back button and closes the screen. Type 1 came from the result view
        // and resumes its animation.
        if (interstitialType == 2) {
            finish();
        } else if (interstitialType == 1) {
            mCleanSumView.finishAnimation();
        }
        // Reset on every call, so the pending action runs once even though both onResume and the
        // close event call this method.
        interstitialType = 0;
    }

    /**
     * 收集类型 0、1、7、8 中已选行的缓存文件交给扫描器处理，完成后重新扫描
     */
    private void preloadPreviewFiles() {
        // Calls the cleaner's run before deleting; restoreScanState later asks the same object
        // isRecentlyCleaned.
        WechatCleaner.getInstance().run();
        List<File> files = new ArrayList<>();
        for (WechatCacheModel model : cacheList) {
            if ((model.type == 0 || model.type == 1
                    || model.type == 7 || model.type == 8)
                    && model.data != null && !model.data.isEmpty()) {
                for (WechatCacheItemModel item : model.data) {
                    // A file is included only when its sub-item's type is selected in the detail
                    // view; the other categories are left alone.
                    if (mScanDetailView.isTypeSelected(item.type)) {
                        files.addAll(item.data);
                    }
                }
            }
        }
        // A fresh scan starts only after deletion completes, so a later scanner result reflects
        // the deleted files.
        WeChatCacheScanner.getInstance().deleteFiles(files, () -> WeChatCacheScanner.getInstance().scan());
    }

    /**
     * 重置清理结果总结视图
     */
    private void resetSumView() {
        mCleanSumView.reset();
    }

    /**
     * 根据扫描状态恢复对应 UI，避免不同状态混淆。
     */
    private void restoreScanState() {
        // One of three states is reported: 0 recently cleaned, 1 reusing the scanner's last
        // result, 2 starting a new live scan.
        if (WechatCleaner.getInstance().isRecentlyCleaned()) {
            // 已清理：直接展示优化结果
            reportDetailState(0);
            numberScanView.setVisibility(View.INVISIBLE);
            mSpeedContainer.setVisibility(View.GONE);
            mScanProgress.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
            // Shows the summary after 200 ms instead of at once; selectedSize plays no part, since
            // showClean is false.
            numberScanView.postDelayed(() -> {
                showCleanSummary(false);
            }, 200);
        } else {
            // 未清理：按正常流程扫描
            numberScanView.setVisibility(View.VISIBLE);
            mSpeedContainer.setVisibility(View.VISIBLE);
            mScanProgress.setVisibility(View.VISIBLE);
            // A stored result is replayed through startScan's timed animation instead of scanning
            // the file system again.
            CleanResult result = WeChatCacheScanner.getInstance().getResult();
            if (result != null) {
                reportDetailState(1);
                cacheList = WechatCacheModel.createWechatList(result);
                startScan();
            } else {
                reportDetailState(2);
                // Placeholder categories give the live callbacks rows to add sizes to until the
                // real result arrives.
                cacheList = WechatCacheModel.createEmptyCacheList();
                adapter.setItems(cacheList);
                adapter.setAllFinished(false);
                WeChatCacheScanner.getInstance().scanAll(new ResultCallback<CleanResult>() {
                    @Override
                    public void onResult(CleanResult value) {
                        mScanText.setText("扫描完成");
                        // The final result replaces the placeholder list, and the progress bar
                        // jumps straight to 100.
                        cacheList = WechatCacheModel.createWechatList(value);
                        adapter.setAllFinished(true);
                        adapter.setItems(cacheList);
                        showScanResult();
                        mScanProgress.setProgress(100);
                    }
                }, new WeChatCacheScanner.FileCallback() {
                    @Override
                    public void onFileFound(File file, int type) {
                        scannedSize += file.length();
                        // The total always grows, but the number and path text refresh at most
                        // once every 50 ms. Math.abs also allows a refresh if the clock has moved
                        // backwards.
                        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) > 50) {
                            lastUpdateTime = System.currentTimeMillis();
                            numberScanView.setNumber(scannedSize);
                            mScanText.setText("扫描中：" + file.getAbsolutePath());
                        }
                        // Only the first category with the file's type gets its size; files of an
                        // unknown type change only the total.
                        for (int i = 0; i < cacheList.size(); i++) {
                            if (cacheList.get(i).type == type) {
                                cacheList.get(i).size += file.length();
                                cacheList.get(i).desc = SizeFormatter.formatSize(cacheList.get(i).size);
                                adapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 returns plain files, possibly fewer after deletions in the preview. Objects
        // in the shared data that are not File are dropped.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            // 更新文件、语音数据
            try{
                List<File> dataList = new ArrayList<>();
                for (Object object : DeleteMediaPreviewActivity.Companion.loadSharedData()) {
                    if (object instanceof File) {
                        dataList.add((File) object);
                    }
                }
                // A missing extra counts as 3. Data type 3 rewrites category 6 and data type 2
                // rewrites category 3, each as a single sub-item with an empty title, and
                // resetSize recomputes its size.
                int fileDataType = data.getIntExtra("File_Data_Type", 3);
                if (fileDataType == 3) {
                    for (WechatCacheModel model : cacheList) {
                        if (model.type == 6) {
                            model.data = new ArrayList<>();
                            model.data.add(new WechatCacheItemModel("", dataList, 6));
                            model.resetSize();
                        }
                    }
                } else if (fileDataType == 2) {
                    for (WechatCacheModel model : cacheList) {
                        if (model.type == 3) {
                            model.data = new ArrayList<>();
                            model.data.add(new WechatCacheItemModel("", dataList, 3));
                            model.resetSize();
                        }
                    }
                }
                mScanDetailView.setData(cacheList);
            }catch (Exception e){
                Logger.logException(e);
            }
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            // 更新图片、视频数据
            try{
                List<WechatCacheItemModel> dataList = new ArrayList<>();
                // Request 111 returns sub-items, not files; anything else in the shared data is
                // ignored.
                for (Object object : DeleteMediaPreviewActivity.Companion.loadSharedData()) {
                    if (object instanceof WechatCacheItemModel) {
                        dataList.add((WechatCacheItemModel) object);
                    }
                }
                // A missing extra counts as 0. Data type 1 replaces category 5's sub-items and
                // data type 0 replaces category 4's, each followed by a size reset.
                int fileDataType = data.getIntExtra("File_Data_Type", 0);
                if (fileDataType == 1) {
                    for (WechatCacheModel model : cacheList) {
                        if (model.type == 5) {
                            model.data = new ArrayList<>();
                            model.data.addAll(dataList);
                            model.resetSize();
                        }
                    }
                } else if (fileDataType == 0) {
                    for (WechatCacheModel model : cacheList) {
                        if (model.type == 4) {
                            model.data = new ArrayList<>();
                            model.data.addAll(dataList);
                            model.resetSize();
                        }
                    }
                }

                // Pushing the updated list back refreshes the detail view's sizes; any exception
                // above is logged and this refresh is skipped.
                mScanDetailView.setData(cacheList);
            }catch (Exception e){
                Logger.logException(e);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_wechat;
    }
}
