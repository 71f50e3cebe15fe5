package com.jalrivio.easy.clean.cache.alert;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.callback.ResultCallback;
import com.jalrivio.easy.clean.cache.common.util.DeviceUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationAlert;
import com.jalrivio.easy.clean.cache.cleaner.BatteryCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CacheCleaner;
import com.jalrivio.easy.clean.cache.cleaner.CpuCleaner;
import com.jalrivio.easy.clean.cache.cleaner.SpeedCleaner;
import com.jalrivio.easy.clean.cache.cleaner.WechatCleaner;
import com.jalrivio.easy.clean.cache.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.helper.AppListUtil;
import com.jalrivio.easy.clean.cache.helper.BitmapUtils;
import com.jalrivio.easy.clean.cache.helper.DateUtil;
import com.jalrivio.easy.clean.cache.helper.EventTracker;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.helper.WeightedPicker;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.permission.NotificationPermissionChecker;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 常规 Alert 通知管理
 */
public class AlertNotificationManager {
    private volatile static AlertNotificationManager instance;
    private ClassLogger logger = ClassLogger.getLogger(getClass());

    private Context context;
    /**
     * 上次弹窗时间
     */
    private long lastAlertTime;
    /**
     * 弹窗间隔
     */
    private long nextAlertOffset;

    public static AlertNotificationManager getInstance() {
        if (instance == null) {
            synchronized (AlertNotificationManager.class) {
                if (instance == null) {
                    instance = new AlertNotificationManager();
                }
            }
        }
        return instance;
    }

    private AlertNotificationManager() {
        context = CleanApp.getInstance();
        lastAlertTime = MMKV.defaultMMKV().decodeLong("qlql_notifi_alert_last_time", 0);
        nextAlertOffset = MMKV.defaultMMKV().decodeLong("qlql_notifi_alert_next_offset", 0);
        if (nextAlertOffset == 0) {
            resetNextOffset();
        }
        if (lastAlertTime == 0) {
            setLastAlertTime(System.currentTimeMillis() - getAlertOffset() + 10 * 60 * 1000);
        }
    }

    /**
     * 检查并发送提醒弹窗
     */
    public void checkAndSendAlert() {
        if (!RemoteConfig.getInstance().alertNotificationEnable) {
            return;
        }
        if (DateUtil.isInTimeRange(22, 0, 6, 0) && DeviceUtils.isScreenOff(context)) {
            // 夜间22点到早上6点不弹
            logger.info("checkSendAlertNotification return 1");
            return;
        }
        if (!isIntervalElapsed()) {
            logger.info("checkSendAlertNotification return 2");
            return;
        }
        NotificationAlert alert = pickAlert();
        if (alert == null) {
            return;
        }
        logger.info("checkSendAlertNotification type = " + alert.type);
        if (alert.needsIcons == 1) {
            // 最近使用的APP
            loadAppIcons(bitmaps -> {
                alert.bitmaps = bitmaps;
                sendAlert(alert);
            });
        } else {
            sendAlert(alert);
        }
    }

    /**
     * 发送提醒弹窗
     */
    private void sendAlert(NotificationAlert alert) {
        logger.info("send alert: " + alert.title);
        if (alert == null) {
            return;
        }
        if (NotificationHelper.showAlertNotification(context, alert)) {
            setLastAlertTime(System.currentTimeMillis());
            resetNextOffset();
            cleanByType(alert.type);
            reportShow(alert.type);
        }
    }

    /**
     * 获取最近使用的 APP 图标
     */
    private void loadAppIcons(ResultCallback<List<Bitmap>> resultCallback) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                List<AppInfo> infos = AppListUtil.getRecentApps(context, 4);
                if (infos != null && infos.size() >= 4) {
                    List<Bitmap> list = new ArrayList<>(4);
                    for (int i = 0; i < 4; i++) {
                        Bitmap bitmap = BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, infos.get(i).packageName));
                        if (bitmap == null) {
                            break;
                        }
                        list.add(bitmap);
                    }
                    emitter.onNext(list);
                } else {
                    emitter.onNext((Object) null);
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    if (obj != null) {
                        resultCallback.onResult((List<Bitmap>) obj);
                    } else {
                        resultCallback.onResult(null);
                    }
                }, e -> {
                    resultCallback.onResult(null);
                });
    }

    private void reportShow(int type) {
        if (!NotificationPermissionChecker.isEnabled(context)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        EventTracker.trackEventWithParams(context, "life_notification_show", params);
    }

    /**
     * 弹窗发出后，通知对应类型的模块
     */
    private void cleanByType(int type) {
        switch (type) {
            case 1:
                CacheCleaner.getStore().markNotificationAlertShown();
                break;
            case 2:
                CpuCleaner.getStore().markNotificationAlertShown();
                break;
            case 4:
                SpeedCleaner.getStore().markNotificationAlertShown();
                break;
            case 8:
                WechatCleaner.getStore().markNotificationAlertShown();
                break;
            case 5:
                BatteryCleaner.getStore().markNotificationAlertShown();
                break;
        }
    }

    private boolean isIntervalElapsed() {
        return Math.abs(System.currentTimeMillis() - lastAlertTime) > getAlertOffset();
    }

    private NotificationAlert pickAlert() {
        List<WeightedPicker.WeightedItem<Integer>> list = new ArrayList<>();
        WeightedPicker.WeightedItem<Integer> item;

        int cacheScore = CacheCleaner.getStore().getScore();
        if (cacheScore > 0) {
            item = new WeightedPicker.WeightedItem<>();
            item.value = 1;
            item.weight = cacheScore;
            list.add(item);
        }

        int speedScore = SpeedCleaner.getStore().getScore();
        if (speedScore > 0) {
            item = new WeightedPicker.WeightedItem<>();
            item.value = 4;
            item.weight = speedScore;
            list.add(item);
        }

        int batteryScore = BatteryCleaner.getStore().getScore();
        if (batteryScore > 0) {
            item = new WeightedPicker.WeightedItem<>();
            item.value = 5;
            item.weight = batteryScore;
            list.add(item);
        }

        int cpuScore = CpuCleaner.getStore().getScore();
        if (cpuScore > 0) {
            item = new WeightedPicker.WeightedItem<>();
            item.value = 2;
            item.weight = cpuScore;
            list.add(item);
        }

        int wechatScore = WechatCleaner.getStore().getScore();
        if (wechatScore > 0) {
            item = new WeightedPicker.WeightedItem<>();
            item.value = 8;
            item.weight = wechatScore;
            list.add(item);
        }

        List<Integer> pickedValues = WeightedPicker.pickWeightedValues(list);
        if (pickedValues.size() == 0) {
            return null;
        }
        return new NotificationAlert(context, pickedValues.get(0));
    }

    /**
     * 获取下次通知的间隔时间（毫秒）
     */
    private long getAlertOffset() {
        if (RemoteConfig.getInstance().alertNotificationOffset > 0) {
            return RemoteConfig.getInstance().alertNotificationOffset;
        }
        return nextAlertOffset;
    }

    private void resetNextOffset() {
        nextAlertOffset = RandomUtil.randomRange(120, 180) * 60 * 1000;
        MMKV.defaultMMKV().encode("qlql_notifi_alert_next_offset", nextAlertOffset);
    }

    private void setLastAlertTime(long time) {
        lastAlertTime = time;
        MMKV.defaultMMKV().encode("qlql_notifi_alert_last_time", lastAlertTime);
    }
}
