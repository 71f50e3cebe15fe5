/*
 * Umeng push and analytics provider. init configures the SDK with a key, a channel and a secret,
 * installs a message handler, and registers the device. On successful registration it reports the
 * token to the backend and adds tags. The handler counts notification and custom messages and
 * keeps LocalService running whenever a message arrives. It also replaces the default notification
 * with buildNotification for messages whose builder_id is 1. addTags does nothing until init has
 * set pushAgent.
 */
package com.jalrivio.easy.clean.cache.push;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.core.stats.AdCounter;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.service.LocalService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

public class UmengPushManager extends BasePushManager {

    private volatile static UmengPushManager instance;

    public static UmengPushManager getInstance() {
        if (instance == null) {
            synchronized (UmengPushManager.class) {
                if (instance == null) {
                    instance = new UmengPushManager();
                }
            }
        }
        return instance;
    }

    private UmengPushManager() {

    }

    private PushAgent pushAgent;

    public void init(Application application) {
        String installSource = PackageUtil.getInstallSource(application);
        // The install source doubles as the channel argument, and the push secret comes from
        // string resources.
        UMConfigure.init(application, application.getString(R.string.umeng_app_key),
                installSource, UMConfigure.DEVICE_TYPE_PHONE, application.getString(R.string.umeng_push_app_secret));
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        pushAgent = PushAgent.getInstance(application);
        pushAgent.setPushCheck(false);
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Only builder_id 1 gets the custom notification, and null messages and other ids
                // fall through to the SDK default. buildNotification can return null, and that
                // null is handed back to the SDK unchanged.
                if (msg != null
                        && msg.builder_id == 1) {
                    return buildNotification(context, msg);
                }
                return super.getNotification(context, msg);
            }

            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                if (uMessage == null) {
                    logger.log("handleMessage, message = null");
                } else {
                    logger.log("handleMessage, message = " + uMessage.getRaw());
                }
                // Posts the LocalService check to the main thread before the default handling of
                // the message runs.
                CleanApp.getInstance().postOnMainThread(() -> LocalService.ensureRunning(context));
                super.handleMessage(context, uMessage);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // This counter and push_um_custom_message record which kind of message arrived
                // before default handling continues.
                AdCounter.getInstance().increment("push_um_normal_message");
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                AdCounter.getInstance().increment("push_um_custom_message");
                super.dealWithCustomMessage(context, uMessage);
            }

        });

        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                logger.log("注册成功：deviceToken：-------->  " + deviceToken);
                // Passes 2 as the type. registerTags then posts addTags, which finds pushAgent
                // already set because it is assigned before register is called.
                reportToken(2, deviceToken);
                registerTags();
            }

            @Override
            public void onFailure(String s, String s1) {
                // On failure the callback only logs, so no token is reported and no tags are
                // added.
                logger.log("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
    }

    @Override
    public void addTags(String brandName, String versionName, String installSource) {
        // pushAgent is null until init runs, so calling this earlier returns silently.
        if (pushAgent == null) {
            return;
        }
        TagManager tagManager = pushAgent.getTagManager();
        if (tagManager == null) {
            return;
        }
        // Sends all three tags in one call, and the callback only logs the success flag and
        // result.
        tagManager.addTags((b, result) -> logger.log("addTags result: isSuccess = " + b + ", result = " + result),
                brandName,
                versionName,
                installSource);
    }

    /**
     * Fetches the agent for the given context instead of reading the pushAgent field, so this call
     * does not depend on init having stored it.
     */
    public void onAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    private Notification buildNotification(Context context, UMessage msg) {
        // Returns null when NotificationHelper yields no manager for the "Push" channel, which is
        // the same channel id the builder below uses.
        if (NotificationHelper.getNotificationManager(context, "Push") == null) {
            return null;
        }
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Shared by every custom notification and reusable; tapping opens the launcher in a new task.
        PendingIntent pendingIntent
                = PendingIntent.getActivity(context, 1000002, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Title, text and ticker come from the message. The notification gets maximum priority and
        // public visibility, alerts only once and is dismissed when tapped.
        return new NotificationCompat.Builder(context, "Push")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();
    }

}
