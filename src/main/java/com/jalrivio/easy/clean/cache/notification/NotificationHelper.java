/*
 * Builds and posts the app's notifications. Each entry point first calls getNotificationManager
 * with a channel type, which creates the channel through createChannelFor and
 * NotificationChannelConfig before a NotificationCompat.Builder uses that same id.
 * buildProtectNotification, buildBackgroundNotification and buildPermanentNotification return
 * ongoing notifications for the caller to post. showMessageNotification posts under the fixed id
 * 1005, and showAlertNotification posts under 2000 plus the alert type. Taps open LauncherActivity
 * with function_type and from_type extras, or broadcast to FlashlightReceiver, and each
 * PendingIntent gets its own request code.
 */
package com.jalrivio.easy.clean.cache.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.activity.launcher.LauncherActivity;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.helper.BitmapUtils;
import com.jalrivio.easy.clean.cache.helper.FlashlightManager;
import com.jalrivio.easy.clean.cache.helper.PackageUtil;
import com.jalrivio.easy.clean.cache.helper.RemoteViewsStyler;
import com.jalrivio.easy.clean.cache.core.alert.content.NotificationAlert;
import com.jalrivio.easy.clean.cache.receiver.FlashlightReceiver;

import java.util.List;

public class NotificationHelper {

    /**
     * Returns null when the notification service is unavailable. Otherwise it makes sure the
     * channel for channelId exists before returning, so callers can post on that id right away.
     * Callers that drop the result use it only for this side effect.
     */
    public static NotificationManager getNotificationManager(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }
        createChannelFor(context, notificationManager, channelId);
        return notificationManager;
    }

    public static Notification buildProtectNotification(Context context) {
        // Called only to create the "Permanent" channel if it is missing; the returned manager is
        // discarded.
        getNotificationManager(context, "Permanent");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Permanent");
        builder.setContentTitle(context.getString(R.string.app_name) + "正在保护您的手机");
        builder.setContentText("点击扫描免费WiFi热点");
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        // Priority, visibility, lights, vibration and sound on the builder only take effect below
        // API 26. From API 26 on, the non-alerting "Permanent" channel settings apply instead.
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setVisibility(Notification.VISIBILITY_SECRET);
        builder.setOnlyAlertOnce(true);
        // A one-element pattern only gives the initial delay of 0 ms, so no vibration follows.
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        Intent actIntent = new Intent(context, LauncherActivity.class);
        // Request code 6 keeps this PendingIntent separate from the other LauncherActivity ones,
        // because extras are not part of PendingIntent identity and FLAG_UPDATE_CURRENT would
        // otherwise rewrite a shared one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 6, actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    public static Notification buildBackgroundNotification(Context context) {
        // "Background" is not a listed type in NotificationChannelConfig, so this channel falls to
        // the default settings: high importance and alerting. On API 26+ those override the low
        // priority and silence set on the builder below.
        getNotificationManager(context, "Background");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Background");
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setVisibility(Notification.VISIBILITY_SECRET);
        builder.setOnlyAlertOnce(true);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        Intent actIntent = new Intent(context, LauncherActivity.class);
        // Request code 7, distinct from the other LauncherActivity PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 7, actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Ongoing notification with a custom shortcut layout. Four buttons open LauncherActivity with
     * function_type 0, 14, 15 and 13, each with from_type 4, and a fifth button broadcasts to
     * FlashlightReceiver.
     */
    public static Notification buildPermanentNotification(Context context) {
        getNotificationManager(context, "Permanent");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Permanent");
        RemoteViews permanentView = new RemoteViews(context.getPackageName(), R.layout.view_permanent_notification);
        Intent intent_wifi = new Intent(context, LauncherActivity.class);
        intent_wifi.putExtra("function_type", 0);
        intent_wifi.putExtra("from_type", 4);
        // Request codes 1 to 4 are what keep the buttons apart. The four intents differ only in
        // extras, so with one shared request code FLAG_UPDATE_CURRENT would give every button the
        // extras of the last one created.
        permanentView.setOnClickPendingIntent(R.id.notification_item_wifi, PendingIntent.getActivity(context, 1, intent_wifi, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent_wifi_speed_up = new Intent(context, LauncherActivity.class);
        intent_wifi_speed_up.putExtra("function_type", 14);
        intent_wifi_speed_up.putExtra("from_type", 4);
        permanentView.setOnClickPendingIntent(R.id.notification_item_wifi_speed_up, PendingIntent.getActivity(context, 2, intent_wifi_speed_up, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent_wifi_security = new Intent(context, LauncherActivity.class);
        intent_wifi_security.putExtra("function_type", 15);
        intent_wifi_security.putExtra("from_type", 4);
        permanentView.setOnClickPendingIntent(R.id.notification_item_wifi_security, PendingIntent.getActivity(context, 3, intent_wifi_security, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent_wifi_speed_test = new Intent(context, LauncherActivity.class);
        intent_wifi_speed_test.putExtra("function_type", 13);
        intent_wifi_speed_test.putExtra("from_type", 4);
        permanentView.setOnClickPendingIntent(R.id.notification_item_wifi_speed_test, PendingIntent.getActivity(context, 4, intent_wifi_speed_test, PendingIntent.FLAG_UPDATE_CURRENT));

        // When isFlashUnavailable() is true the normal icon is used, otherwise the checked one.
        // The choice is fixed at build time, so a state change needs the notification rebuilt and
        // reposted.
        if (FlashlightManager.getInstance().isFlashUnavailable())
            permanentView.setImageViewResource(R.id.notification_flashlight_icon, R.drawable.ic_notification_light_normal);
        else
            permanentView.setImageViewResource(R.id.notification_flashlight_icon, R.drawable.ic_notification_light_checked);
        Intent intent_flashlight = new Intent(context, FlashlightReceiver.class);
        // The receiver is addressed by class, and the action carries the package-name prefix.
        // Request code 5 keeps this broadcast PendingIntent separate.
        intent_flashlight.setAction(context.getPackageName() + ".flashlight");
        permanentView.setOnClickPendingIntent(R.id.notification_item_flashlight, PendingIntent.getBroadcast(context, 5, intent_flashlight, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContent(permanentView);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setOngoing(true);
        // The launcher icon is decoded into a new bitmap on every call.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(false);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setOnlyAlertOnce(true);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        return builder.build();
    }


    /**
     * Shows app icons from the white list of the activity.module.notification NotificationHelper,
     * together with the count that its countNotifications returns. It then posts under id 1005,
     * replacing any earlier notification with that id.
     */
    public static void showMessageNotification(Context context) {
        NotificationManager notificationManager = getNotificationManager(context, "Message");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Message");
        Logger.log(context.getPackageName()+"");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_message_notification_filter);
        List<String> list = com.jalrivio.easy.clean.cache.activity.module.notification.NotificationHelper.Companion.getWhiteList();
        int num = com.jalrivio.easy.clean.cache.activity.module.notification.NotificationHelper.getInstance().countNotifications(context);
        // Capping by both the count and the list size keeps list.get in range. For example, num 7
        // with 3 listed apps gives showNum 3. With showNum 0 no branch runs, and every logo keeps
        // the layout's default image and visibility.
        int showNum = Math.min(num, list.size());
        Logger.log(list);
        // Branches 1 to 5 fill logos 1 through showNum from the head of the list and hide the
        // remaining logos and the more indicator. Logo 1 is never given an explicit visibility.
        if (showNum == 1) {
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_1, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(0))));
            remoteViews.setViewVisibility(R.id.notification_filter_logo_2, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_3, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_4, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_5, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_more, View.GONE);
        } else if (showNum == 2) {
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_1, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(0))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_2, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(1))));
            remoteViews.setViewVisibility(R.id.notification_filter_logo_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_3, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_4, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_5, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_more, View.GONE);
        } else if (showNum == 3) {
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_1, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(0))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_2, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(1))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_3, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(2))));
            remoteViews.setViewVisibility(R.id.notification_filter_logo_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_3, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_4, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_5, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_more, View.GONE);
        } else if (showNum == 4) {
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_1, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(0))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_2, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(1))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_3, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(2))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_4, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(3))));
            remoteViews.setViewVisibility(R.id.notification_filter_logo_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_3, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_5, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_filter_more, View.GONE);
        } else if (showNum == 5) {
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_1, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(0))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_2, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(1))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_3, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(2))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_4, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(3))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_5, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(4))));
            remoteViews.setViewVisibility(R.id.notification_filter_logo_2, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_3, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_logo_5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_filter_more, View.GONE);
        } else if (showNum > 5) {
            // Show the last five apps of the list and the "more" indicator
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_1, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(list.size() - 5))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_2, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(list.size() - 4))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_3, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(list.size() - 3))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_4, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(list.size() - 2))));
            remoteViews.setImageViewBitmap(R.id.notification_filter_logo_5, BitmapUtils.drawableToBitmap(PackageUtil.getAppIcon(context, list.get(list.size() - 1))));
            remoteViews.setViewVisibility(R.id.notification_filter_more, View.VISIBLE);
        }

        // The label shows the full count num, not showNum, so it can be larger than the number of
        // icons shown.
        remoteViews.setTextViewText(R.id.notification_filter_num, num + "");

        Intent intent_wifi = new Intent(context, LauncherActivity.class);
        intent_wifi.putExtra("function_type", 3);
        intent_wifi.putExtra("from_type", 3);
        // Request code 8 keeps this PendingIntent apart from the other LauncherActivity ones.
        remoteViews.setOnClickPendingIntent(R.id.notification_filter_container, PendingIntent.getActivity(context, 8, intent_wifi, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Unlike the ongoing notifications above, this one is dismissed when tapped.
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setOnlyAlertOnce(true);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        // The fixed id makes each call replace the previous message notification instead of adding
        // another.
        notificationManager.notify(1005, builder.build());
    }

    /**
     * Creates the channel for type at most once. It returns early on a null context or manager,
     * below API 26, when NotificationChannelConfig yields no config, or when a channel with that
     * id already exists. Because existing channels are never touched again, later edits to
     * NotificationChannelConfig do not reach channels already created on a device.
     */
    public static void createChannelFor(Context context, NotificationManager manager, String type) {
        if (context == null) return;
        if (manager == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannelConfig channelConfig = NotificationChannelConfig.forType(context, type);
        if (channelConfig == null) {
            return;
        }
        NotificationChannel notificationChannel = manager.getNotificationChannel(channelConfig.channelId);
        if (notificationChannel != null) {
            return;
        }
        notificationChannel = new NotificationChannel(channelConfig.channelId, channelConfig.channelName, channelConfig.importance);
        notificationChannel.setDescription(channelConfig.channelDescription);
        // Lock-screen visibility is set only when requested; otherwise the channel keeps the
        // system default.
        if (channelConfig.lockScreenVisible) {
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Both branches set the same single-zero vibration pattern; they differ in lights,
        // vibration, badge, sound and the do-not-disturb request.
        if (channelConfig.alerting) {
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0});
        } else {
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setBypassDnd(true);
        }
        // Once registered, the channel's importance and sound are under the user's control, and a
        // later createNotificationChannel call cannot raise them.
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * Returns false when the manager or data is null, and true after posting. The four-icon detail
     * layout is used only when needsIcons is 1 and at least four bitmaps exist. For example,
     * needsIcons 1 with three bitmaps falls back to the plain view_notification layout.
     */
    public static boolean showAlertNotification(Context context, NotificationAlert data) {
        NotificationManager notificationManager = getNotificationManager(context, "Alert");
        if (notificationManager == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Alert");
        RemoteViews remoteViews;
        if (data.needsIcons == 1 && data.bitmaps != null && data.bitmaps.size() >= 4) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification_detail);
            remoteViews.setImageViewBitmap(R.id.notification_app_icon_1, data.bitmaps.get(0));
            remoteViews.setImageViewBitmap(R.id.notification_app_icon_2, data.bitmaps.get(1));
            remoteViews.setImageViewBitmap(R.id.notification_app_icon_3, data.bitmaps.get(2));
            remoteViews.setImageViewBitmap(R.id.notification_app_icon_4, data.bitmaps.get(3));
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
        }
        // These ids are set whichever layout was inflated, so both layouts need the title, button
        // and icon views.
        remoteViews.setTextViewText(R.id.notification_title, data.title);
        remoteViews.setTextViewText(R.id.notification_btn, data.buttonText);
        remoteViews.setImageViewResource(R.id.notification_icon, data.iconRes);
        // The styler runs after the text is set and targets only the title view.
        RemoteViewsStyler.from(context).apply(remoteViews, R.id.notification_title);
        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        // PRIORITY_MAX matters below API 26; above that, the "Alert" channel's high importance
        // applies.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setOnlyAlertOnce(true);
        Intent actIntent = new Intent(context, LauncherActivity.class);
        actIntent.putExtra("function_type", data.subType);
        actIntent.putExtra("from_type", 3);
        // The request code and the notification id are both 2000 + data.type, so a new alert of
        // the same type replaces the old one, while different types stay side by side. For
        // example, type 3 uses 2003. FLAG_UPDATE_CURRENT refreshes the function_type extra taken
        // from data.subType, and FLAG_ONE_SHOT lets the tap fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2000 + data.type, actIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(2000 + data.type, builder.build());
        return true;
    }

}
