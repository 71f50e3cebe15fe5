/*
 * Decides whether and which cleaning prompt to show, either as an out-of-app popup, as an install
 * or uninstall popup, or as content for the exit and back-to-home dialogs. Each path runs a chain
 * of early-return gates: remote config flags, RemoteConfigManager, network, screen and busy state,
 * and a per-path time gap. pickAlertType then chooses a type code from the cleaner stores' dialog
 * priorities. Once a type is chosen, the path stores its show time in MMKV, reports an event, and
 * calls resetTypeData so that cleaner's store marks the prompt as shown. Out-of-app timing lives
 * in two fields mirrored to MMKV and loaded once in the private constructor.
 */
package com.jalrivio.easy.clean.cache.alert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.activity.popup.PopupActivity;
import com.jalrivio.easy.clean.cache.common.util.DeviceUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.common.util.NetworkUtils;
import com.jalrivio.easy.clean.cache.core.RemoteConfigManager;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationContent;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.VirusCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WifiCleanManager;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.PopupManager;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.WeightedPicker;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertDialogManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AlertDialogManager instance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static AlertDialogManager getInstance() {
        if (instance == null) {
            synchronized (AlertDialogManager.class) {
                if (instance == null) {
                    instance = new AlertDialogManager();
                }
            }
        }
        return instance;
    }

    private ClassLogger logger = ClassLogger.getLogger(getClass());

    /**
     * Wall-clock millis of the last out-of-app popup; 0 means none was stored, which makes the
     * first interval check pass.
     */
    private long lastOutTime;
    /**
     * Minimum gap in millis between out-of-app popups, used only when the remote alertDialogOffset
     * is not positive.
     */
    private long nextOutOffset;

    private AlertDialogManager() {
        // Restores both timing values from MMKV so the gap survives process restarts; a stored
        // offset of 0 means none exists yet, so a random one is drawn and saved.
        lastOutTime = MMKV.defaultMMKV().decodeLong("qlql_dialog_alert_out_last_time", 0L);
        nextOutOffset = MMKV.defaultMMKV().decodeLong("qlql_dialog_alert_out_next_offset", 0L);
        if (nextOutOffset == 0) {
            initNextOutOffset();
        }
    }

    /**
     * 尝试展示应用外弹窗
     */
    public boolean tryShowOutDialog(Context context, boolean fromSettings) {
        // Any failing gate returns false before any state is written.
        if (!RemoteConfig.getInstance().alertDialogOutEnable) {
            return false;
        }
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return false;
        }
        if (!DeviceUtils.isScreenOn(context)) {
            return false;
        }
        if (DeviceUtils.isDeviceBusy(context)) {
            return false;
        }
        if (!isOutIntervalPassed()) {
            return false;
        }
        // Passing true makes pickAlertType also honour each type's MMKV setting switch.
        int type = pickAlertType(context, true);
        if (type == -1) {
            return false;
        }
        // The time is saved before the popup is requested, so the next call's gap counts from this
        // attempt whatever PopupManager does with the intent.
        saveLastOutTime(System.currentTimeMillis());
        reportOutShow(context, type);
        showPopup(context, type, null);
        resetTypeData(type);
        return true;
    }

    /**
     * 尝试出现安装应用弹窗
     */
    public boolean tryShowInstallDialog(Context context, String packageName) {
        if (!RemoteConfig.getInstance().alertDialogAppInstallEnable) {
            return false;
        }
        // Events for this app's own package are ignored; a null packageName fails equals and
        // continues.
        if (context.getPackageName().equals(packageName)) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return false;
        }
        // User switch for install popups; it counts as on when it was never set.
        boolean enabled = MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_install", true);
        if (!enabled) {
            return false;
        }
        // 延迟展示
        CleanApp.getInstance().postDelayed(() -> showPopup(context, 5, packageName), 500);
        return true;
    }

    /**
     * 尝试出现卸载应用弹窗
     */
    public boolean tryShowUninstallDialog(Context context, String packageName) {
        // Same flow as tryShowInstallDialog, with the uninstall flag, its own setting key and type
        // 6.
        if (!RemoteConfig.getInstance().alertDialogAppUninstallEnable) {
            return false;
        }
        if (context.getPackageName().equals(packageName)) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return false;
        }
        boolean enabled = MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_uninstall", true);
        if (!enabled) {
            return false;
        }
        // 延迟展示
        CleanApp.getInstance().postDelayed(() -> showPopup(context, 6, packageName), 500);
        return true;
    }

    /**
     * 尝试获取退出弹窗
     */
    public NotificationContent getExitDialog(Context context) {
        // Unlike the out-of-app path, there are no network, screen or busy checks; only the flags,
        // a 2-minute gap and an available type decide.
        if (!RemoteConfig.getInstance().alertDialogExitEnable) {
            return null;
        }
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return null;
        }
        long lastTime = MMKV.defaultMMKV().decodeLong("qlql_dialog_alert_exit_last_time", 0);
        // 2 * 60 * 1000 = 120,000 ms. With lastTime 0 on first use, the difference is the current
        // epoch time, so the gate passes; Math.abs makes a clock moved backwards count as elapsed
        // time as well.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 2 * 60 * 1000L) {
            return null;
        }
        // false skips the per-type setting switches, so a type switched off for out-of-app popups
        // can still be chosen here.
        int type = pickAlertType(context, false);
        if (type == -1) {
            return null;
        }
        // Written only after a type was found, so a null result does not restart the 2-minute gap.
        MMKV.defaultMMKV().encode("qlql_dialog_alert_exit_last_time", System.currentTimeMillis());
        reportExitShow(context, type);
        resetTypeData(type);
        // The caller gets content rather than a shown dialog; the time and the shown-mark are
        // already written whether or not it is displayed.
        return new NotificationContent(context, type);
    }

    /**
     * 尝试获回到桌面弹窗
     */
    public NotificationContent getBackHomeDialog(Context context) {
        if (!RemoteConfig.getInstance().alertDialogBackHomeEnable) {
            return null;
        }
        if (RemoteConfigManager.getInstance().isEnabled()) {
            return null;
        }
        long lastTime = MMKV.defaultMMKV().decodeLong("qlql_dialog_alert_home_last_time", 0);
        // 5 * 60 * 1000 = 300,000 ms, tracked under its own key so it is separate from the exit
        // gap.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 5 * 60 * 1000L) {
            return null;
        }
        int type = pickAlertType(context, false);
        if (type == -1) {
            return null;
        }
        MMKV.defaultMMKV().encode("qlql_dialog_alert_home_last_time", System.currentTimeMillis());
        reportBackHomeShow(context, type);
        resetTypeData(type);
        return new NotificationContent(context, type);
    }

    /**
     * Launches PopupActivity through PopupManager. FLAG_ACTIVITY_NEW_TASK is needed because
     * callers may pass a non-Activity context. The type goes in extra_type, and package_name is
     * added only when non-empty.
     */
    public void showPopup(Context context, int type, String packageName) {
        Intent intent = new Intent(context, PopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_type", type);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("package_name", packageName);
        }
        PopupManager.getInstance().showPopup(context, intent);
    }

    /**
     * Sends the chosen type as a string parameter; the three report methods differ only in event
     * name.
     */
    private void reportOutShow(Context context, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        EventTracker.trackEventWithParams(context, "alert_dialog_out_show", params);
    }

    private void reportExitShow(Context context, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        EventTracker.trackEventWithParams(context, "alert_dialog_exit_show", params);
    }

    private void reportBackHomeShow(Context context, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        EventTracker.trackEventWithParams(context, "alert_dialog_back_home_show", params);
    }

    /**
     * 应用外弹窗时间间隔是否通过
     */
    private boolean isOutIntervalPassed() {
        // Strictly greater than: with an offset of 9,000,000 ms and lastOutTime 1,000,000, the
        // gate opens only once the difference exceeds 9,000,000.
        return Math.abs(System.currentTimeMillis() - lastOutTime) > getOutOffset();
    }

    /**
     * Maps the type codes used by pickAlertType back to their cleaner stores; codes 5, 6 and -1
     * match no case and change nothing.
     */
    private void resetTypeData(int type) {
        switch (type) {
            case 1:
                SpeedCleaner.getStore().markDialogAlertShown();
                break;
            case 2:
                CacheCleaner.getStore().markDialogAlertShown();
                break;
            case 3:
                CpuCleaner.getStore().markDialogAlertShown();
                break;
            case 4:
                VirusCleaner.getStore().markDialogAlertShown();
                break;
            case 8:
                WifiCleanManager.Companion.getInstance().markDialogAlertShown();
                break;
            case 7:
                BatteryCleaner.getStore().markDialogAlertShown();
                break;
            case 9:
                WechatCleaner.getStore().markDialogAlertShown();
                break;
        }
    }

    /**
     * Adds one weighted item for each cleaner whose getDialogPriority is above 0, with that
     * priority as the weight and a fixed code as the value: 2 cache, 1 speed, 7 battery, 3 cpu, 4
     * virus, 8 wifi, 9 WechatCleaner. When fromSettings is true, a type is also dropped if its
     * MMKV switch is false; unset switches count as on. Returns -1 when the picker returns an
     * empty list, and otherwise the first value it returns.
     */
    public int pickAlertType(Context context, boolean fromSettings) {
        List<WeightedPicker.WeightedItem<Integer>> items = new ArrayList<>();
        // clean
        int cacheCount = CacheCleaner.getStore().getDialogPriority();
        if (cacheCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_clean", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 2;
            item.weight = cacheCount;
            items.add(item);
        }
        // speed
        int speedCount = SpeedCleaner.getStore().getDialogPriority();
        if (speedCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_speed", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 1;
            item.weight = speedCount;
            items.add(item);
        }
        // battery
        int batteryCount = BatteryCleaner.getStore().getDialogPriority();
        if (batteryCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_battery", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 7;
            item.weight = batteryCount;
            items.add(item);
        }
        // cpu
        int cpuCount = CpuCleaner.getStore().getDialogPriority();
        if (cpuCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_cpu", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 3;
            item.weight = cpuCount;
            items.add(item);
        }
        // virus
        int virusCount = VirusCleaner.getStore().getDialogPriority();
        if (virusCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_virus", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 4;
            item.weight = virusCount;
            items.add(item);
        }
        // wifi
        int wifiCount = WifiCleanManager.Companion.getInstance().getDialogPriority();
        if (wifiCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_wifi", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 8;
            item.weight = wifiCount;
            items.add(item);
        }
        // wechat
        int wechatCount = WechatCleaner.getStore().getDialogPriority();
        if (wechatCount > 0 && (!fromSettings ||
                MMKV.defaultMMKV().decodeBool("qlql_setting_dialog_alert_wechat", true))) {
            WeightedPicker.WeightedItem<Integer> item = new WeightedPicker.WeightedItem<>();
            item.value = 9;
            item.weight = wechatCount;
            items.add(item);
        }

        // For example, cache priority 3 with every other priority 0 leaves one item, so the result
        // is 2 whatever weighting the picker applies.
        List<Integer> result = WeightedPicker.pickWeightedValues(items);
        if (result.size() == 0) {
            return -1;
        }
        return result.get(0);
    }

    /**
     * 应用外弹窗时间间隔
     */
    private long getOutOffset() {
        // A positive remote alertDialogOffset overrides the stored random offset; 0 or a negative
        // value falls back to nextOutOffset.
        if (RemoteConfig.getInstance().alertDialogOffset > 0) {
            return RemoteConfig.getInstance().alertDialogOffset;
        }
        return nextOutOffset;
    }

    private void initNextOutOffset() {
        // The range is in minutes: a draw of 150 gives 150 * 60 * 1000 = 9,000,000 ms (2.5 hours).
        // The value is persisted, so later launches reuse it and it is redrawn only when the
        // stored value is 0.
        nextOutOffset = RandomUtil.randomRange(2 * 60, 3 * 60) * 60 * 1000;
        MMKV.defaultMMKV().encode("qlql_dialog_alert_out_next_offset", nextOutOffset);
    }

    private void saveLastOutTime(long lastTime) {
        // Memory and MMKV are updated together so that isOutIntervalPassed and the next
        // constructor read agree.
        lastOutTime = lastTime;
        MMKV.defaultMMKV().encode("qlql_dialog_alert_out_last_time", lastOutTime);
    }

}
