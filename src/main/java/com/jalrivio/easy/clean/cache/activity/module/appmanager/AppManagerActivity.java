/*
 * Hosts two pages, UnInstallAppFragment and DeleteApkFragment, under a tab bar, and runs the
 * delete sequence that DeleteApkFragment starts. That fragment hands its list to
 * showCleanConfirmDialog, which totals the selected entries. On confirm, the list slides out and
 * the scan views fade in, the selected files are deleted, the total counts down to zero, and the
 * views fade into the result summary. An interstitial can show at the result view's ad hook or on
 * back press; interstitialType records which one, so handleInterstitialResult, run from onResume
 * or the index-1 close event, resumes the right step. The card ad reloads on resume, pauses on
 * stop and is destroyed with the activity.
 */
package com.jalrivio.easy.clean.cache.activity.module.appmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.main.view.TabEntity;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.CircleShrinkView;
import com.jalrivio.easy.clean.cache.activity.module.battery.view.WaterRippleScanView;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.common.util.FileUtil;
import com.jalrivio.easy.clean.cache.dialog.CleanConfirmDialog;
import com.jalrivio.easy.clean.cache.model.ApkInfo;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.helper.SizeFormatter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.ad.display.AdConfig;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;
import com.jalrivio.easy.clean.cache.view.ad.CommonShortCardAdView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;
import com.tendcloud.dot.DotOnPageChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppManagerActivity extends BaseActivity{
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.ad_view)
    CommonShortCardAdView adView;
    @BindView(R.id.common_tab)
    CommonTabLayout commonTabLayout;

    @BindView(R.id.ripple_scan_view)
    WaterRippleScanView ripple_scan_view;
    @BindView(R.id.number_scan_view)
    NumberScanView numberScanView;
    @BindView(R.id.circle_shrink)
    CircleShrinkView circle_shrink;
    @BindView(R.id.gradient_animation_view)
    GradientAnimationView mGradientAnimationView;
    @BindView(R.id.app_manager_vp)
    ViewPager app_manager_vp;
    @BindView(R.id.app_manager_success_sum)
    CleanSuccessSumView mSumView;

    /**
     * Sum of ApkInfo.size over the entries selected at the last collectSelected call; the
     * count-down in startNumberScan starts from this value.
     */
    private long totalSize;
    private int fromType;
    private CleanConfirmDialog confirmDialog;
    private ArrayList<CustomTabEntity> tabItems=new ArrayList<>();
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private ClassLogger logger=new ClassLogger(getClass());
    /**
     * Selected entries from the last dialog call; deleteSelectedFiles deletes their paths and
     * circle_shrink gets them as icons.
     */
    private List<CleanModel>selectedItems=new ArrayList<>();
    // 0: none pending, 1: interstitial shown on the result page, 2: interstitial shown on back press
    private int interstitialType = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent lacks the extra; it is only used as the "type" parameter
        // of the page-enter event.
        fromType=getIntent().getIntExtra("from_type",0);
        Map<String,String>map=new HashMap<>();
        map.put("type",String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_app",map);
        // Restores a pending back-button interstitial so that returning from the ad still finishes
        // the screen after recreation. A result-view interstitial is not kept, since the result
        // flow restarts.
        if (savedInstanceState != null && savedInstanceState.getInt("showInterstitialType", 0) == 2) {
            interstitialType = 2;
        }
        // Binding has to precede initViews, which dereferences every bound field.
        ButterKnife.bind(this);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // onCreate restores only value 2, so a saved 1 is dropped on recreation.
        outState.putInt("showInterstitialType", interstitialType);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the ad reload: type 2 finishes the activity, type 1 lets the result view
        // continue, and type 0 only resets the marker.
        handleInterstitialResult();
        reloadAd();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppScanManager.getInstance().scheduleBatteryRefresh();
        if(mSumView!=null){
            mSumView.stop();
        }
        destroyAd();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Short-circuit order: the interstitial is tried first, then the result view may close its
        // cover, and only if neither takes the press does the activity go back. If the ad shows,
        // type 2 makes the next handleInterstitialResult finish the activity.
        if (!showInterstitialAd(2)&&!mSumView.hideResultCover()){
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent event) {
        // Other index values are ignored here and left to onResume.
        if (event.index==1) {
            handleInterstitialResult();
        }
    }


    private void initViews() {
        // Converts the raw size into a display number and sets the unit label as a side effect, so
        // the unit can change while the value counts down.
        numberScanView.setNumberFormatter(value -> {
            SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(value);
            numberScanView.setUnit(result.unit);
            return result.number;
        });
        ripple_scan_view.startScan();
        mSumView.setType(7);
        navigationView.setNavigationListener(()->{onBackPressed();});
        setupViewPager();
        ripple_scan_view.setRippleIcon(R.drawable.ic_ripple_bin);
        numberScanView.setState(R.string.cleanning_notification);
        adView.setOnAdEventListener(new CommonShortCardAdView.AdEventListener() {
            @Override
            public String getShowEventName() {
                return "app_manager_alert_show";
            }

            @Override
            public String getClickEventName() {
                return "app_manager_alert_click";
            }
        });
    }

    /**
     * Fragments and tabs are added in the same order, so page i and tab i match; the pager
     * listener and the tab listener each mirror the other's selection.
     */
    private void setupViewPager() {
        UnInstallAppFragment unInstallFragment = new UnInstallAppFragment();
        DeleteApkFragment deleteApkFragment = new DeleteApkFragment();
        fragments.add(unInstallFragment);
        fragments.add(deleteApkFragment);
        tabItems.add(new TabEntity(getResources().getString(R.string.app_manager_uninstall_app),0,0,0));
        tabItems.add(new TabEntity(getResources().getString(R.string.app_manager_apk),0,0,0));
        app_manager_vp.addOnPageChangeListener(DotOnPageChangeListener.getDotOnPageChangeListener(app_manager_vp, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        }));
        app_manager_vp.setAdapter(new AppPagerAdapter(getSupportFragmentManager(),fragments));
        commonTabLayout.setTabData(tabItems);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                app_manager_vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Starts on the first page.
        app_manager_vp.setCurrentItem(0);
    }


    @Override
    protected void onStop() {
        super.onStop();
        pauseAd();
    }

    public void reloadAd() {
        logger.log("startReloadAd");
        // Returns early when the APP_COMMON_SHORT position has no ad, so resumeReload is not
        // called.
        if(!AdConfig.getInstance(AdConfig.AdPosition.APP_COMMON_SHORT).hasAd()) {
            return;
        }
        if (adView != null) {
            adView.resumeReload(AdConfig.AdPosition.APP_COMMON_SHORT);
        }
    }

    private void pauseAd() {
        if (adView != null) {
            adView.pauseReload();
        }
    }

    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
    }
    /**
     * Called by DeleteApkFragment with its whole list and the count of selected entries. The
     * dialog is built once and reused, and its title is set on every call.
     */
    public void showCleanConfirmDialog(List<CleanModel> dataList, int selectedCount){
        // Recomputes totalSize and selectedItems from the list on every call, so a confirm uses
        // the selection as it was when the dialog opened.
        collectSelected(dataList);
        if (confirmDialog == null) {
            confirmDialog = new CleanConfirmDialog(this);
            // Set only when the dialog is first built; later calls reuse this listener, which
            // reads the fields refreshed above.
            confirmDialog.setOnConfirmListener(() -> {
               animateToScan();
            });
        }
        // 确认弹窗-标题
        confirmDialog.setTitle(selectedCount);
        confirmDialog.show();
    }

    private void animateToScan() {
        // The number view rises from screen height to its current y, while the tab bar, pager and
        // ad drop to screen height and fade out; the ripple and circle views fade in. All ten
        // animators run together for 500 ms.
        ObjectAnimator translateNumView = ObjectAnimator.ofFloat(numberScanView, "y", DisplayUtils.getScreenHeight(this), numberScanView.getY());
        ObjectAnimator alphaNumView = ObjectAnimator.ofFloat(numberScanView, "alpha", 0.0f, 1.0f);
        ObjectAnimator translateTab=ObjectAnimator.ofFloat(commonTabLayout,"y",commonTabLayout.getY(),DisplayUtils.getScreenHeight(this));
        ObjectAnimator alphaTabLayout=ObjectAnimator.ofFloat(commonTabLayout,"alpha",1.0f,0.0f);
        ObjectAnimator translateViewPager=ObjectAnimator.ofFloat(app_manager_vp,"y",app_manager_vp.getY(),DisplayUtils.getScreenHeight(this));
        ObjectAnimator alphaViewPager=ObjectAnimator.ofFloat(app_manager_vp,"alpha",1.0f,0.0f);
        ObjectAnimator translateAdView=ObjectAnimator.ofFloat(adView,"y",adView.getY(),DisplayUtils.getScreenHeight(this));
        ObjectAnimator alphaAdView=ObjectAnimator.ofFloat(adView,"alpha",1.0f,0.0f);
        ObjectAnimator alphaRippleView = ObjectAnimator.ofFloat(ripple_scan_view, "alpha", 0f, 1f);
        ObjectAnimator alphaWaveView = ObjectAnimator.ofFloat(circle_shrink, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.play(translateNumView).with(alphaNumView)
                .with(alphaTabLayout).with(translateTab).with(alphaViewPager).with(translateViewPager)
                .with(translateAdView).with(alphaAdView).with(alphaRippleView).with(alphaWaveView);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startNumberScan();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        // start() returns at once, so the summary reset and the file deletion below happen while
        // the views are still moving; the count-down starts only from onAnimationEnd.
        animatorSet.start();
        playSumAnimation();
        deleteSelectedFiles();
    }

    private void startNumberScan() {
        // The slid-out views stay invisible; nothing in this class shows them again.
        app_manager_vp.setVisibility(View.INVISIBLE);
        commonTabLayout.setVisibility(View.INVISIBLE);
        adView.setVisibility(View.INVISIBLE);
        circle_shrink.setShrinkIcon(selectedItems);
        circle_shrink.start();
        // Counts from totalSize down to 0 over 3000 ms, then moves on to animateToResult.
        numberScanView.animateNumber(totalSize, 0L, 3000L,()->animateToResult());
    }

    private void animateToResult() {
        circle_shrink.stop();
        ObjectAnimator translateNumView = ObjectAnimator.ofFloat(numberScanView, "y", numberScanView.getY(), DisplayUtils.getScreenHeight(this));
        ObjectAnimator alphaWaveView = ObjectAnimator.ofFloat(circle_shrink, "alpha", 1f, 0f);
        ObjectAnimator alphaNumView = ObjectAnimator.ofFloat(numberScanView, "alpha", 1.0f, 0f);
        ObjectAnimator alphaRippleView = ObjectAnimator.ofFloat(ripple_scan_view, "alpha", 1.0f, 0f);
        AnimatorSet scan2Result = new AnimatorSet();
        scan2Result.setDuration(500);
        scan2Result.setInterpolator(new AccelerateDecelerateInterpolator());
        scan2Result.play(translateNumView).with(alphaNumView).with(alphaWaveView).with(alphaRippleView);
        scan2Result.start();
        // Attached after start(), but onAnimationEnd comes only after the 500 ms run, so the
        // result still shows.
        scan2Result.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResult(true);
            }
        });
    }

    /**
     * Only called with true here, which sets the clean_done title.
     */
    private void showResult(boolean needReward) {
        if (needReward) {
            mSumView.setTitle(getResources().getString(R.string.clean_done));
        } else {
            mSumView.setTitle(getResources().getString(R.string.battery_result_title));
        }
        mSumView.setVisibility(View.VISIBLE);
        mSumView.setCallBack(new CleanSuccessSumView.CallBack() {
            @Override
            public void onFinish() {
                // 动画播放完后显示渐变
                mGradientAnimationView.animate(500);
            }

            @Override
            public void onHideFinished() {
                EventTracker.trackEvent5(getContext(), "battery_result_show");
            }

            @Override
            public void onAdReady(Function0<Unit> callback) {
                // If an interstitial shows, the callback is held back and type 1 makes
                // handleInterstitialResult call finishAnimation later; otherwise the view
                // continues at once.
                if (!showInterstitialAd(1)) {
                    callback.invoke();
                }
            }
        }).startAnimation();
    }

    /**
     * Returns true and records type only when the finish interstitial was shown.
     */
    private boolean showInterstitialAd(int type) {
        boolean showed = PushPermissionManager.getInstance().showFinishAdIfAllowed(this);
        if (showed) {
            interstitialType = type;
        }
        return showed;
    }
    /**
     * The marker is reset after handling, so a later onResume repeats neither finish nor
     * finishAnimation.
     */
    private void handleInterstitialResult() {
        if (interstitialType == 2) {
           finish();
        } else if (interstitialType == 1) {
            mSumView.finishAnimation();
        }
        interstitialType = 0;
    }

    private void playSumAnimation(){
        mSumView.reset();
    }

    /**
     * Example: sizes 100, 200 and 300 with the first and third selected give totalSize 400 and two
     * selectedItems. Each data must be an ApkInfo, or the cast throws ClassCastException.
     */
    private void collectSelected(List<CleanModel> dataList) {
        totalSize=0;
        selectedItems.clear();
             for(int i=0;i<dataList.size();i++){
                 if(dataList.get(i).selected){
                     totalSize+=((ApkInfo)dataList.get(i).data).size;
                     selectedItems.add(dataList.get(i));
                 }
             }
    }

    /**
     * One delete per selected entry, in list order, by ApkInfo.path.
     */
    private void deleteSelectedFiles(){
        for(int i=0;i<selectedItems.size();i++){
            FileUtil.deleteFile(((ApkInfo)selectedItems.get(i).data).path);
        }
    }
}
