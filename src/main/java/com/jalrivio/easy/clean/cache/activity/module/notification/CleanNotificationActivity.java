/*
 * A screen for clearing notifications that switches content according to notification access.
 * Without access it shows a demo view whose button opens the system settings plus a guide screen.
 * With access it shows the clean view and preloads a popup ad. When the user comes back from
 * settings, onResume rebuilds the content and tracks whether access was granted. Back presses,
 * interstitial-close events and resumes are passed to the clean view so it can close its popup or
 * run a pending action. Public methods let that view drive the success summary.
 */
package com.jalrivio.easy.clean.cache.activity.module.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.activity.module.notification.view.NotificationCleanView;
import com.jalrivio.easy.clean.cache.activity.module.notification.view.NotificationDemoView;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionGuideActivity;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.event2.InterstitialCloseEvent;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.jalrivio.easy.clean.cache.view.GradientAnimationView;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.result.CleanSuccessSumView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanNotificationActivity extends BaseActivity {

    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.gradient_animation_view)
    GradientAnimationView gradient_animation_view;
    @BindView(R.id.container_view)
    FrameLayout mContainerView;
    @BindView(R.id.result_sum_view)
    CleanSuccessSumView mSumView;

    /**
     * Read from the "from_type" extra, default 0, and used only as a tracking parameter.
     */
    private int fromType = 0;
    /**
     * Set only when settings were opened, and cleared by the next onResume so the result is
     * checked and reported once.
     */
    private boolean waitingPermissionResult = false;
    private NotificationCleanView permissionView;
    private NotificationDemoView demoView;

    /**
     * The views are bound before updateContentView runs, because that method adds children to
     * mContainerView. EventBus registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra("from_type", 0);
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(fromType));
        EventTracker.trackEventWithParams(this, "enter_page_notification", map);
        setContentView(R.layout.activity_clean_notification);
        ButterKnife.bind(this);
        mSumView.setType(6);
        mNavigationView.setNavigationListener(this::onBackPressed);

        updateContentView(true);
        EventBus.getDefault().register(this);
    }

    /**
     * handlePendingAction runs on every resume, not only after a return from settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (waitingPermissionResult) {
            waitingPermissionResult = false;
            updateContentView(false);
            reportPermissionResult();
        }
        if(permissionView != null) {
            permissionView.handlePendingAction();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the clean view's popup. While the finish ad it shows is open, back is
        // swallowed; the activity finishes when that ad closes.
        if(permissionView != null && permissionView.isPopupShowing()) {
            permissionView.closePopup();
            return;
        }
        if(permissionView == null || !permissionView.tryShowFinishAd(2)) {
            super.onBackPressed();
        }
    }

    /**
     * The summary animation starts only when PermissionHelper reports a grant and the view is
     * still bound.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, granted -> {
            if(granted && mSumView != null) {
                mSumView.start();
            }
        });

    }

    /**
     * Only interstitial index 1 triggers the pending action; other indices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterstitialAdClose(InterstitialCloseEvent event) {
        if(event.index == 1) {
            if(permissionView != null) {
                permissionView.handlePendingAction();
            }
        }
    }

    /**
     * The demo view and the clean view are each created once and reused. This method only attaches
     * and detaches them, so at most one of them is in the container. The clean view gets !isFirst
     * when it is created, which is false from onCreate and true from onResume. A reused instance
     * keeps the flag it was first given.
     */
    private void updateContentView(boolean isFirst) {
        if (!NotificationPermissionChecker.isGranted(this)) {
            if(demoView == null) {
                demoView = new NotificationDemoView(this);
                demoView.setOnStartCleanListener((v) -> onStartCleanClicked());
            }
            if(demoView.getParent() == null) {
                // -1 is MATCH_PARENT in both dimensions.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                mContainerView.addView(demoView, params);
            }
            if(permissionView != null && permissionView.getParent() != null) {
                ((ViewGroup)permissionView.getParent()).removeView(permissionView);
            }
        } else {
            if (demoView != null && demoView.getParent() != null) {
                ((ViewGroup) demoView.getParent()).removeView(demoView);
            }
            if(permissionView == null) {
                permissionView = new NotificationCleanView(this, !isFirst);
            }
            if(permissionView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                mContainerView.addView(permissionView, params);
            }
            PopupAdManager.getInstance().preloadAd(true);
        }
    }

    /**
     * The result is checked at the moment of reporting, so it reflects the state after the return
     * from settings.
     */
    private void reportPermissionResult() {
        Map<String, String> map = new HashMap<>();
        if (NotificationPermissionChecker.isGranted(this)) {
            map.put("result", "success");
        } else {
            map.put("result", "failed");
        }
        EventTracker.trackEventWithParams(this, "permission_notification_result", map);
    }

    /**
     * Fades the gradient over 500 ms and shows the summary view with a completed title and an
     * empty subtitle.
     */
    public void showCleanSuccess(CleanSuccessSumView.CallBack callBack) {
        gradient_animation_view.animate(500);
        mSumView.setTitle("已完成");
        mSumView.setSubtitle("");
        mSumView.setVisibility(View.VISIBLE);
        mSumView.startAnimation();
    }

    public void resetSumView() {
        mSumView.finishAnimation();
    }

    /**
     * The guide screen is posted 100 ms later, so it opens on top of the settings screen that was
     * just launched. If settings cannot be opened, the user gets a toast and the flag stays false.
     */
    public void onStartCleanClicked() {
        if(NotificationPermissionChecker.openSettings(this)) {
            waitingPermissionResult = true;
            mNavigationView.postDelayed(() -> {
                PermissionGuideActivity.start(this, 0);
            },100);

        } else {
            Toast.makeText(this, "没有通知栏清理功能", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only resets the summary view; the success animation itself starts from showCleanSuccess.
     */
    public void startSumAnimation() {
        mSumView.reset();
    }

    public void openWhiteList() {
        Intent intent = new Intent(this, NotificationWhiteListActivity.class);
        startActivity(intent);
    }


}
