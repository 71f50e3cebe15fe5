package com.jalrivio.easy.clean.cache.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.constraint.ConstraintLayout;

import com.heytap.msp.push.HeytapPushManager;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.main.guide.CleanGuideView;
import com.jalrivio.easy.clean.cache.activity.permission.PermissionGuideActivity;
import com.jalrivio.easy.clean.cache.activity.setting.WebActivity;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.common.util.ToastUtil;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;
import com.jalrivio.easy.clean.cache.dialog.ExtraPermissionDialog;
import com.jalrivio.easy.clean.cache.dialog.PermissionDialog;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.jalrivio.easy.clean.cache.permission.PermissionHelper;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that gathers push registration, permission prompts and a few persisted counters. All
 * persisted state lives in the default MMKV instance.
 */
public class PushPermissionManager {
    private final ClassLogger logger = ClassLogger.getLogger(getClass());

    /**
     * Initializes and registers with the Heytap push service using the app id and secret from
     * string resources. Any exception is printed and swallowed, so startup carries on without
     * push.
     */
    public void initPush(Application application) {
        try {
            HeytapPushManager.init(application, false);
            HeytapPushManager.register(
                    application,
                    application.getString(R.string.oppo_push_app_id),
                    application.getString(R.string.oppo_push_app_secret),
                    null
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showCleanGuide(final Context context, final ConstraintLayout parent, CleanGuideView.GuideListener listener) {
        return false;
    }

    public boolean showGuideBanner(Context context, ConstraintLayout parentView, CleanGuideView.GuideListener listener) {
        return false;
    }

    /**
     * Returns true only when the push service reports support and the system notification prompt
     * was requested. Unsupported devices get false.
     */
    public boolean requestPushPermission() {
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.requestNotificationPermission();
            return true;
        }
        return false;
    }

    public boolean hasPermissions(Context context) {
        return PermissionHelper.hasStoragePermission(context)
                && PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                && PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns true synchronously only when the terms flag was stored earlier; the callback then
     * fires at once. Otherwise the dialog is shown and false is returned, and the answer arrives
     * later through the callback. The callback may be null.
     */
    public boolean ensurePermissionTerms(final Context context, final ResultCallback<Boolean> callback) {
        if (MMKV.defaultMMKV().decodeBool("qlql_permission_term_agree", false)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return true;
        }
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onUserAgreementClick() {
                WebActivity.startTerms(context, "main");
            }

            @Override
            public void onPrivacyPolicyClick() {
                WebActivity.startPrivacy(context, "main");
            }

            // Agreeing increments the ad counter. Nothing in this class writes the agreement flag
            // read above.
            @Override
            public void onAgree() {
                if (callback != null) {
                    callback.onResult(true);
                }
                AdCounter.getInstance().increment();
            }

            @Override
            public void onReject() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        dialog.show();
        return false;
    }

    /**
     * Acts only where the push service is unsupported. The dialog is offered when notifications
     * are off, all three runtime permissions are granted and no extra-permission dialog is already
     * showing. The return value says whether it was shown; the callback reports the request result
     * only after confirm.
     */
    public boolean requestBackgroundPermission(final Activity activity, final int requestCode, final ResultCallback<Boolean> callback) {

        if (HeytapPushManager.isSupportPush()) {
            return false;
        }

        if (!NotificationPermissionChecker.isEnabled(activity) && hasPermissions(activity) && !ExtraPermissionDialog.isShown()) {
            final ExtraPermissionDialog dialog = new ExtraPermissionDialog(activity);
            dialog.setOnConfirmListener(new ExtraPermissionDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    boolean success = NotificationPermissionChecker.requestBackground(activity, activity.getPackageName(), activity.getApplicationInfo().uid, requestCode);
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    public boolean goToPermissionSettings(final Context context, final int requestCode) {
        // The visit is counted before the settings intent, so it is counted even when opening
        // settings fails. With the key absent, the first call stores 1.
        int flag = MMKV.defaultMMKV().decodeInt("qlql_permission_setting_flag", 0) + 1;
        MMKV.defaultMMKV().encode("qlql_permission_setting_flag", flag);
        boolean result = PermissionHelper.openAppSettings(context);
        // The guide activity starts only when settings opened; on failure a toast is shown
        // instead.
        if (result) {
            PermissionGuideActivity.start(context, requestCode);
        } else {
            ToastUtil.show(context, "\u8df3\u8f6c\u5931\u8d25\uff0c\u8bf7\u5230\u8bbe\u7f6e\u754c\u9762\u5f00\u542f\u5b58\u50a8\u548c\u7535\u8bdd\u6743\u9650");
        }
        return result;
    }

    public boolean requestPermissionsWithSettings(final Activity activity, String[] permissions, final int requestCode) {
        // When this holds, the method returns true even if opening settings failed; the outcome
        // only goes into the tracked event. False means nothing was done.
        if (PermissionHelper.noneNeedsRationale(activity, permissions)) {
            Map<String, String> params = new HashMap<>();
            if (goToPermissionSettings(activity, requestCode)) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
            }
            EventTracker.trackEventWithParams(activity, "permission_go_setting", params);
            return true;
        }
        return false;
    }

    public boolean showFinishAdIfAllowed(Activity activity) {
        // Slot 2 is reported exactly once per call: true only when the rate check passes and a
        // pending ad was shown, false in every other case.
        if (RandomUtil.checkRate(RemoteConfigManager.getInstance().getConfig().showFinishAdRate)) {
            if (PopupAdManager.getInstance().showPendingAd(activity)) {
                StatsReporter.report(2, true);
                return true;
            }
        }
        StatsReporter.report(2, false);
        return false;
    }

    public void requestAllPermissions(Activity activity) {
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    public void requestStoragePermission(Activity activity) {
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public boolean requestLocationPermission(Activity activity) {
        boolean result = true;
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        return result;
    }

    private static volatile PushPermissionManager instance;

    public static PushPermissionManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (PushPermissionManager.class) {
                if (instance == null) {
                    instance = new PushPermissionManager();
                }
            }
        }
        return instance;
    }

    private PushPermissionManager() {

    }

    public void incrementMainItemTime() {
        int count = getMainItemTime();
        // A missing key reads as 0, so the first call stores 1.
        MMKV.defaultMMKV().encode("qlql_main_item_time", ++count);
    }

    public int getMainItemTime() {
        return MMKV.defaultMMKV().decodeInt("qlql_main_item_time", 0);
    }
}
