package com.jalrivio.easy.clean.cache.activity.launcher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.main.MainActivity;
import com.jalrivio.easy.clean.cache.activity.setting.WebActivity;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.ad.display.SplashAdManager;
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils;
import com.jalrivio.easy.clean.cache.core.PushPermissionManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.push.UmengPushManager;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends BaseActivity implements Handler.Callback {

    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.launcher_term_view)
    View mTermView;
    @BindView(R.id.launcher_terms)
    TextView tvLaunchTerm;
    @BindView(R.id.launcher_privacy)
    TextView tvLaunchPrivacy;
    @BindView(R.id.splash_ad_container)
    RelativeLayout mSplashAdContainer;

    private boolean termsShown = false;
    private int fromSource;
    private Handler timeoutHandler;
    private boolean navigated = false;

    private AdRequest splashAd;

    /**
     * NEW_TASK lets this start from a context that is not an activity.
     */
    public static void start(Context context, int fromSource) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtra("from", fromSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getIntExtra("from", 0);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        UmengPushManager.getInstance().onAppStart(this);


        // Reset before any splash ad shows, so onSplashAdShown counts from zero for this launch.
        AdCounter.getInstance().reset();

        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(NetworkUtils.getNetworkType(this)));
        EventTracker.trackEventWithParams(this, "network_type_splash", params);

        // With splash ads off, message 1 fires after 2000 ms and handleMessage calls goToMain. The
        // early return also skips the push permission request below.
        if (RemoteConfigManager.getInstance().isSplashAdDisabled()) {
            timeoutHandler = new Handler(Looper.getMainLooper(), this);
            timeoutHandler.sendEmptyMessageDelayed(1, 2000);
            return;
        } else {
            // A null result means the load failed, so the app goes straight to goToMain. The
            // result is reported either way.
            SplashAdManager.getInstance().load(this, (result) -> {
                Map<String, String> params2 = new HashMap<>();
                if (result != null) {
                    StatsReporter.report(1, true);
                    params2.put("status", "success");
                    log.d("[SplashAdManager]load finish result not null");
                    showSplashAd(result);
                } else {
                    StatsReporter.report(1, false);
                    params2.put("status", "failed");
                    log.d("[SplashAdManager]load finish result null");
                    goToMain();
                }
                EventTracker.trackEventWithParams(this, "ad_splash_result", params2);
            });
        }
        PushPermissionManager.getInstance().requestPushPermission();
    }

    /**
     * Back is ignored until the terms view has been shown.
     */
    @Override
    public void onBackPressed() {
        if (termsShown) {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.launcher_term_start, R.id.launcher_privacy, R.id.launcher_terms})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.launcher_terms:
                WebActivity.startTerms(this, "home");
                break;
            case R.id.launcher_term_start:
                // Tapping start does the same first-launch bookkeeping as goToMain: the flag plus
                // the root view height. Then goToMain takes its navigate branch.
                MMKV.defaultMMKV().encode("qlql_launch_first_done", true);
                int screenHeight = mRootView.getHeight();
                MMKV.defaultMMKV().encode("qlql_screen_height", screenHeight);
                EventTracker.trackEvent(this, "splash_click_confirm");
                goToMain();
                break;
            case R.id.launcher_privacy:
                WebActivity.startPrivacy(this, "home");
                break;
        }
    }

    private void goToMain() {
        // goToMain can be reached from load failure, dismissal, the 10 s timer, the 2 s message
        // and the start button. Only the first call that navigates runs; later ones return here.
        if (navigated) return;

        boolean launchFirstDone = MMKV.defaultMMKV().decodeBool("qlql_launch_first_done", false);
        // On a first launch with the start page enabled, the ad is cleared and the terms shown.
        // navigated stays false so the start button can still leave.
        if (!launchFirstDone && RemoteConfig.getInstance().showStartPage()) {
            mSplashAdContainer.removeAllViews();
            mSplashAdContainer.setVisibility(View.INVISIBLE);
            showTermsView();
        } else {
            navigated = true;
            if (!launchFirstDone) {
                MMKV.defaultMMKV().encode("qlql_launch_first_done", true);
                int screenHeight = mRootView.getHeight();
                MMKV.defaultMMKV().encode("qlql_screen_height", screenHeight);
            }
            log.d("routerMain");
            Intent MainIntent = new Intent(this, MainActivity.class);
            // Launch extras are forwarded so MainActivity sees what this activity was started
            // with.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                MainIntent.putExtras(bundle);
            }
            startActivity(MainIntent);
            finish();
        }
    }

    private void showTermsView() {
        mTermView.setVisibility(View.VISIBLE);
        mTermView.setAlpha(0f);

        tvLaunchTerm.getPaint().setUnderlineText(true);
        tvLaunchTerm.getPaint().setAntiAlias(true);

        tvLaunchPrivacy.getPaint().setUnderlineText(true);
        tvLaunchPrivacy.getPaint().setAntiAlias(true);

        // The terms view was set to alpha 0 above and fades in over 300 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mTermView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();
        termsShown = true;
    }

    private void showSplashAd(AdRequest result) {
        splashAd = result;
        log.d("AdLoader showSplashAd");

        boolean rendered = SplashAdManager.getInstance().show(
                result,
                mSplashAdContainer,
                new AdRequest.AdEventListener() {
                    @Override
                    public void onClose() {
                        goToMain();
                    }

                    @Override
                    public void onClick() {
                        onSplashAdClicked();
                    }

                    @Override
                    public void onShow() {
                    }
                }
        );

        // When the ad renders, dismissal or the 10_000 ms timer navigates, whichever comes first.
        // The navigated flag drops the later call. A failed render navigates at once.
        if (rendered) {
            onSplashAdShown();
            // 自己管理开屏广告显示时长
            mSplashAdContainer.postDelayed(() -> goToMain(), 10_000);
        } else {
            goToMain();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // What 1 is the delayed message sent in onCreate when splash ads are off. Returning true
        // marks every message as handled.
        if (message.what == 1) {
            goToMain();
        }
        return true;
    }

    private void onSplashAdShown() {
        // Stats are skipped when the ad or its result is missing.
        if (splashAd == null || splashAd.getAdResult() == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", String.valueOf(splashAd.getAdResult().type));
        EventTracker.trackEventWithParams(this, "ad_splash_show", params);
        AdCounter.getInstance().increment();
    }

    private void onSplashAdClicked() {
        if (splashAd == null || splashAd.getAdResult() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", String.valueOf(splashAd.getAdResult().type));
        EventTracker.trackEventWithParams(this, "ad_splash_click", params);
    }
}
