/*
 * Turns screen broadcasts into app actions. getActions names the three intents to listen for, and
 * handleAction first keeps LocalService running and then dispatches to a handler for each action.
 * Screen on refreshes ads. Screen off and unlock may open a lock, power-lock or guard activity and
 * preload an unlock ad, but both stop early when RemoteConfigManager reports enabled. Where
 * isSdkAtLeastP holds, the lock page opens at unlock instead of at screen off. showLockScreen
 * picks the charging or non-charging page from BatteryMonitor, RemoteConfig and MMKV flags.
 */
package com.jalrivio.easy.clean.cache.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrivio.easy.clean.cache.activity.power.PowerLockActivity;
import com.jalrivio.easy.clean.cache.activity.screenlock.ScreenGuardActivity;
import com.jalrivio.easy.clean.cache.activity.screenlock.ScreenLockActivity;
import com.jalrivio.easy.clean.cache.core.BatteryMonitor;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.alert.AlertDialogManager;
import com.jalrivio.easy.clean.cache.event.count.ScreenStateEvent;
import com.jalrivio.easy.clean.cache.helper.DeviceInfo;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.ScreenActions;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

/**
 * Reacts to screen on, screen off and unlock broadcasts. Each one also posts a ScreenStateEvent
 * after its handler has run.
 */
public class ScreenStateReceiver extends BaseReceiver {
    public ScreenStateReceiver(Context context) {
        super(context);
    }

    @Override
    protected String[] getActions() {
        return new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT};
    }

    @Override
    protected void handleAction(Context context, String action, Intent intent) {
        ScreenActions.startLocalService(context);

        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            handleScreenOn(context);
            // Indexes 0, 1 and 2 stand for screen on, screen off and user present. ScreenStateEvent
            // subscribers rely on this mapping.
            EventBus.getDefault().post(new ScreenStateEvent(0));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            handleScreenOff(context);
            EventBus.getDefault().post(new ScreenStateEvent(1));
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            handleUserPresent(context);
            EventBus.getDefault().post(new ScreenStateEvent(2));
        }
    }

    private void handleScreenOn(Context context) {
        log.info("onScreenOn");
        ScreenActions.reset(context);
    }

    private void handleScreenOff(Context context) {
        log.info("onScreenOff");
        // When this returns early, no guard page opens and no screen_lock_broadcast event is
        // tracked.
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return;
        }
        // 未显示锁屏页时改为打开守护页
        if (!isSdkAtLeastP(context) && !showLockScreen(context)) {
            // Reached only when isSdkAtLeastP is false and showLockScreen opened nothing, for
            // example when not charging with showLockScreen off in RemoteConfig. Because of the &&
            // order, showLockScreen is never called where isSdkAtLeastP holds.
            ScreenGuardActivity.start(context, 1);
        }
        EventTracker.trackEvent5(context, "screen_lock_broadcast");
    }

    private void handleUserPresent(Context context) {
        log.info("onUserPresent");
        LocalService.ensureRunning(context);
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return;
        }
        if (isSdkAtLeastP(context)) {
            showLockScreen(context);
        }

        // Falls back to AlertDialogManager's out dialog only when the unlock ad fails to load, and
        // the callback uses the context passed with this broadcast.
        PopupAdManager.getInstance().loadUnlockAd(isSucceed -> {
            if (!isSucceed) {
                AlertDialogManager.getInstance().tryShowOutDialog(context, true);
            }
        });
    }

    /**
     * Returns true only when it started an activity. The RemoteConfig flag is checked first and
     * wins. Both MMKV flags default to true, so the user switch blocks the page only once it is
     * stored as false.
     */
    private boolean showLockScreen(Context context) {
        boolean isCharging = BatteryMonitor.getInstance().isCharging();
        if (isCharging) {
            if (!RemoteConfig.getInstance().showPowerGuardScreen) {
                return false;
            }
            log.info("onScreenOff isCharging show showPowerLock");
            if (MMKV.defaultMMKV().decodeBool("qlql_charging_lock", true)) {
                PowerLockActivity.start(context);
                return true;
            }
        } else {
            if (!RemoteConfig.getInstance().showLockScreen) {
                return false;
            }
            log.info("onScreenOff not charging show showScreenLock");
            if (MMKV.defaultMMKV().decodeBool("qlql_screen_lock", true)) {
                ScreenLockActivity.start(context);
                return true;
            }
        }
        return false;
    }

    private boolean isSdkAtLeastP(Context context) {
        // True only when DeviceInfo.isOppo() holds and the API level is 28 (P) or higher.
        return DeviceInfo.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
