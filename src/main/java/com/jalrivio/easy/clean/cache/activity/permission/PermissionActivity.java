/*
 * Lists which of three system permissions still need granting (notification access, usage access
 * and floating windows) and sends the user to each settings screen, starting a guide page shortly
 * after. Tapping an item opens that one setting. The activate button starts a chain held in
 * pendingStep, which opens one screen per visit and continues in onResume when the user returns.
 * resultStep records the last screen opened, so the next resume can log whether that grant
 * succeeded; the row styles and counter are refreshed on every resume.
 */
package com.jalrivio.easy.clean.cache.activity.permission;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.base.BaseActivity;
import com.jalrivio.easy.clean.cache.common.view.ShakeButton;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.permission.FloatWindowChecker;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.jalrivio.easy.clean.cache.permission.UsageAccessChecker;
import com.jalrivio.easy.clean.cache.view.NavigationView;
import com.jalrivio.easy.clean.cache.view.NumberScanView;

import java.util.HashMap;
import java.util.Map;

public class PermissionActivity extends BaseActivity {

    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.number_scan_view)
    NumberScanView mNumberScanView;
    @BindView(R.id.permission_hint)
    TextView mTvPermissionHint;
    @BindView(R.id.permission_active)
    ShakeButton mButtonPermissionActive;
    @BindView(R.id.permission_active_disable)
    View mViewDisable;

    @BindView(R.id.permission_notification)
    View mItemNotification;
    @BindView(R.id.permission_notification_action)
    TextView mTvNotification;
    @BindView(R.id.permission_usage)
    View mItemUsage;
    @BindView(R.id.permission_usage_action)
    TextView mTvUsage;
    @BindView(R.id.permission_float_window)
    View mItemFloatWindow;
    @BindView(R.id.permission_float_window_action)
    TextView mTvFloatWindow;

    // 前往相关页面前，需要用户执行对应的步骤，1-通知权限，2-查看app使用情况，3-悬浮窗权限
    private int pendingStep = 0;
    // 用户完成权限设置后，需要上报对应的结果
    private int resultStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);
        mNavigationView.setNavigationListener(() -> PermissionActivity.this.finish());
        // Visibility is decided only here, so a row already granted when the screen opens stays
        // hidden, while one granted later stays visible and is styled as repaired.
        updateItemVisibility();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: refresh and report first, then clear resultStep, then run the chain.
        // runPendingStep may open the next screen and set resultStep anew for the following
        // resume, so clearing it afterwards would lose that step. On the first resume after
        // onCreate both values are 0 and only the refresh has any effect.
        updateItemStates();
        reportResults();
        resultStep = 0;
        runPendingStep();
    }

    @OnClick({R.id.permission_notification, R.id.permission_usage, R.id.permission_float_window,
            R.id.permission_active})
    public void onClickItem(View view) {
        switch (view.getId()) {
            case R.id.permission_notification: {
                openNotificationGuide();
                break;
            }
            case R.id.permission_usage: {
                openUsageGuide();
                break;
            }
            case R.id.permission_float_window: {
                openFloatWindowGuide();
                break;
            }
            case R.id.permission_active: {
                pendingStep = 1;
                runPendingStep();
                break;
            }
        }
    }

    /**
     * Returns true only if the settings screen opened. It returns false below API 18, when access
     * is already granted, or when the checker cannot open settings. On success it records step 1
     * and starts PermissionGuideActivity with guide index 0 after 200 ms.
     */
    private boolean openNotificationGuide() {
        boolean open = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || NotificationPermissionChecker.isGranted(PermissionActivity.this)) {
            return false;
        }
        open = NotificationPermissionChecker.openSettings(PermissionActivity.this);
        if (open) {
            // 跳转成功时，直接进入引导页面
            resultStep = 1;
            mNavigationView.postDelayed(() -> PermissionGuideActivity.start(PermissionActivity.this, 0), 200);
        }
        return open;
    }

    /**
     * Same contract for usage access, which also needs API 21 and checker support; success records
     * step 2 and guide index 1.
     */
    private boolean openUsageGuide() {
        boolean open = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !UsageAccessChecker.isSupported(PermissionActivity.this) || UsageAccessChecker.isGranted(PermissionActivity.this)) {
            return false;
        }
        open = UsageAccessChecker.openSettings(PermissionActivity.this);
        if (open) {
            // 跳转成功时，直接进入引导页面
            resultStep = 2;
            mNavigationView.postDelayed(() -> PermissionGuideActivity.start(PermissionActivity.this, 1), 200);
        }
        return open;
    }

    /**
     * Floating windows have no version gate; success records step 3 and guide index 2, so in all
     * three methods the guide index is resultStep minus one.
     */
    private boolean openFloatWindowGuide() {
        boolean open = false;
        if (FloatWindowChecker.isGranted(PermissionActivity.this)) {
            return false;
        }
        open = FloatWindowChecker.openSettings(PermissionActivity.this);
        if (open) {
            // 跳转成功时，直接进入引导页面
            resultStep = 3;
            mNavigationView.postDelayed(() -> PermissionGuideActivity.start(PermissionActivity.this, 2), 200);
        }
        return open;
    }

    /**
     * Moves the activate-button chain through 1, 2 and 3. A step that cannot open its screen (not
     * applicable, already granted, or the open fails) falls straight into the next step by
     * recursion. A step that opens its screen raises pendingStep and returns, and the next
     * onResume carries on from there. Example: with notification access granted and usage access
     * unsupported, one click falls through steps 1 and 2 and opens the float-window screen at
     * once.
     */
    private void runPendingStep() {
        if (pendingStep == 0) {
            return;
        }
        // 1->2->3执行
        if (pendingStep == 1) {
            // 如果需要执行但是没有执行成功，直接下一步跳过
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || NotificationPermissionChecker.isGranted(PermissionActivity.this) || !openNotificationGuide()) {
                pendingStep = 2;
                // Recursion stays shallow because pendingStep only increases and step 3 resets it
                // to 0.
                runPendingStep();
                return;
            }
            // 执行通知权限修复成功，进入下一步
            pendingStep = 2;
            // The chain waits until the user comes back, when onResume calls this again with step
            // 2.
            return;
        }
        // 2->3执行
        if (pendingStep == 2) {
            // 如果需要执行但是没有执行成功，直接下一步跳过
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !UsageAccessChecker.isSupported(PermissionActivity.this) || UsageAccessChecker.isGranted(PermissionActivity.this) || !openUsageGuide()) {
                pendingStep = 3;
                runPendingStep();
                return;
            }
            // 执行查看app使用权限修复成功，进入下一步
            pendingStep = 3;
            return;
        }
        // 3执行完成后，修复结束
        if (pendingStep == 3) {
            if (!FloatWindowChecker.isGranted(PermissionActivity.this)) {
                openFloatWindowGuide();
            }
            // 不管有没有进入悬浮窗界面，流程都结束了
            pendingStep = 0;
            return;
        }
    }

    /**
     * Logs one tracking event for the step whose screen was last opened, with result success or
     * failed by the current grant state. Steps 1 and 2 log only while their platform guards still
     * hold, step 3 logs every time, and resultStep 0 logs nothing. The branches exclude each
     * other, so their order has no effect.
     */
    private void reportResults() {
        if (resultStep == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Map<String, String> map = new HashMap<>();
                if (NotificationPermissionChecker.isGranted(PermissionActivity.this)) {
                    map.put("result", "success");
                } else {
                    map.put("result", "failed");
                }
                EventTracker.trackEventWithParams(PermissionActivity.this, "permission_notification_result", map);
            }
            return;
        }
        if (resultStep == 3) {
            Map<String, String> map = new HashMap<>();
            if (FloatWindowChecker.isGranted(PermissionActivity.this)) {
                map.put("result", "success");
            } else {
                map.put("result", "failed");
            }
            EventTracker.trackEventWithParams(PermissionActivity.this, "permission_float_window_result", map);
            return;
        }
        if (resultStep == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && UsageAccessChecker.isSupported(PermissionActivity.this)) {
                Map<String, String> map = new HashMap<>();
                if (UsageAccessChecker.isGranted(PermissionActivity.this)) {
                    map.put("result", "success");
                } else {
                    map.put("result", "failed");
                }
                EventTracker.trackEventWithParams(PermissionActivity.this, "permission_usage_result", map);
            }
        }
    }

    /**
     * Runs once from onCreate. A row is shown only if its permission applies on this device and is
     * not yet granted, and count is the number shown. Example: on API 19 with notification access
     * missing and floating windows granted, usage access is below its API 21 gate, so only the
     * notification row shows and the counter reads 1.
     */
    private void updateItemVisibility() {
        int count = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!NotificationPermissionChecker.isGranted(PermissionActivity.this)) {
                mItemNotification.setVisibility(View.VISIBLE);
                count += 1;
            } else {
                mItemNotification.setVisibility(View.GONE);
            }
        } else {
            mItemNotification.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && UsageAccessChecker.isSupported(PermissionActivity.this)) {
            if (!UsageAccessChecker.isGranted(PermissionActivity.this)) {
                mItemUsage.setVisibility(View.VISIBLE);
                count += 1;
            } else {
                mItemUsage.setVisibility(View.GONE);
            }
        } else {
            mItemUsage.setVisibility(View.GONE);
        }

        if (!FloatWindowChecker.isGranted(PermissionActivity.this)) {
            mItemFloatWindow.setVisibility(View.VISIBLE);
            count += 1;
        } else {
            mItemFloatWindow.setVisibility(View.GONE);
        }

        mNumberScanView.setUnit("项");
        mNumberScanView.setNumber(count);
        mNumberScanView.setState(R.string.permission_content_title);

        // HTML markup lets two phrases of the hint render in red.
        mTvPermissionHint.setText(Html.fromHtml("由于<font color='#FF0000'>系统限制</font>，部分功能需要<font color='#FF0000'>开启相关权限</font>，才能更好的保护您的手机安全"));
    }

    /**
     * Runs on every resume and restyles the rows. Ungranted rows get the repair label, a tinted
     * background and full opacity, and are counted. Granted rows get the repaired label, no
     * background and 35% opacity. It never makes a row visible again; it only hides rows whose
     * platform check fails.
     */
    private void updateItemStates() {
        int count = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!NotificationPermissionChecker.isGranted(PermissionActivity.this)) {
                mTvNotification.setText(R.string.permission_repair);
                mTvNotification.setBackgroundResource(R.drawable.bg_1a2979ff_radius6);
                mTvNotification.setAlpha(1f);
                mTvNotification.setTextColor(getResources().getColor(R.color.colorLightBlue1));
                mItemNotification.setBackgroundResource(R.drawable.bg_item);
                count += 1;
            } else {
                mTvNotification.setText(R.string.permission_repaired);
                mTvNotification.setBackground(null);
                mTvNotification.setAlpha(0.35f);
                mTvNotification.setTextColor(getResources().getColor(R.color.colorDark));
                mItemNotification.setBackground(null);
            }
        } else {
            mItemNotification.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && UsageAccessChecker.isSupported(PermissionActivity.this)) {
            if (UsageAccessChecker.isGranted(PermissionActivity.this)) {
                mTvUsage.setText(R.string.permission_repaired);
                mTvUsage.setBackground(null);
                mTvUsage.setAlpha(0.35f);
                mTvUsage.setTextColor(getResources().getColor(R.color.colorDark));
                mItemUsage.setBackground(null);
            } else {
                mTvUsage.setText(R.string.permission_repair);
                mTvUsage.setBackgroundResource(R.drawable.bg_1a2979ff_radius6);
                mTvUsage.setAlpha(1f);
                mTvUsage.setTextColor(getResources().getColor(R.color.colorLightBlue1));
                mItemUsage.setBackgroundResource(R.drawable.bg_item);
                count += 1;
            }
        } else {
            mItemUsage.setVisibility(View.GONE);
        }

        if (FloatWindowChecker.isGranted(PermissionActivity.this)) {
            mTvFloatWindow.setText(R.string.permission_repaired);
            mTvFloatWindow.setBackground(null);
            mTvFloatWindow.setAlpha(0.35f);
            mTvFloatWindow.setTextColor(getResources().getColor(R.color.colorDark));
            mItemFloatWindow.setBackground(null);
        } else {
            mTvFloatWindow.setText(R.string.permission_repair);
            mTvFloatWindow.setBackgroundResource(R.drawable.bg_1a2979ff_radius6);
            mTvFloatWindow.setAlpha(1f);
            mTvFloatWindow.setTextColor(getResources().getColor(R.color.colorLightBlue1));
            mItemFloatWindow.setBackgroundResource(R.drawable.bg_item);
            count += 1;
        }

        mNumberScanView.setUnit("项");
        mNumberScanView.setNumber(count);
        mNumberScanView.setState(R.string.permission_content_title);

        // While anything is left to grant, the shaking activate button shows; otherwise the button
        // is hidden, its animation cancelled, and the disable view shown in its place.
        if (count > 0) {
            mViewDisable.setVisibility(View.INVISIBLE);
            mButtonPermissionActive.setVisibility(View.VISIBLE);
            mButtonPermissionActive.startShake();
        } else {
            mViewDisable.setVisibility(View.VISIBLE);
            mButtonPermissionActive.setVisibility(View.INVISIBLE);
            mButtonPermissionActive.cancelAnimator();
        }
    }
}
