/*
 * Maps a notification type string to the settings used to register an Android notification
 * channel: its id, display name, description, importance, whether it alerts and whether it shows
 * on the lock screen. NotificationHelper.createChannelFor reads the public fields of the returned
 * object once, when the channel does not exist yet.
 */
package com.jalrivio.easy.clean.cache.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.R;

public class NotificationChannelConfig {

    public String channelId;
    public String channelName;
    public int importance;
    public String channelDescription;
    public boolean alerting;
    public boolean lockScreenVisible;

    /**
     * Returns null below API 26, where channels do not exist, and for a null or empty type.
     * Otherwise the type string itself becomes the channel id, so each distinct type string yields
     * its own channel.
     */
    public static NotificationChannelConfig forType(Context context, String type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        if (TextUtils.isEmpty(type)) return null;
        NotificationChannelConfig channelConfig = new NotificationChannelConfig();
        channelConfig.channelId = type;
        switch (type) {
            case "Popup_Activity":
                channelConfig.channelName = "实时保护";
                channelConfig.channelDescription = "手机实时保护";
                channelConfig.importance = NotificationManager.IMPORTANCE_HIGH;
                channelConfig.alerting = false;
                channelConfig.lockScreenVisible = true;
                break;
            case "News":
                channelConfig.channelName = "热点新闻";
                channelConfig.channelDescription = "热点资讯实时推送";
                channelConfig.importance = NotificationManager.IMPORTANCE_HIGH;
                channelConfig.alerting = true;
                channelConfig.lockScreenVisible = false;
                break;
            case "Permanent":
                channelConfig.channelName = "快捷菜单";
                channelConfig.channelDescription = "通知栏快捷菜单";
                channelConfig.importance = NotificationManager.IMPORTANCE_DEFAULT;
                channelConfig.alerting = false;
                channelConfig.lockScreenVisible = false;
                break;
            case "Alert":
                // Alert and the fallback branch take the app name from resources, which is why a
                // Context is needed.
                channelConfig.channelName = context.getString(R.string.app_name);
                channelConfig.channelDescription = "手机风险提醒";
                channelConfig.importance = NotificationManager.IMPORTANCE_HIGH;
                channelConfig.alerting = true;
                channelConfig.lockScreenVisible = false;
                break;
            case "Push":
            // Types not listed, such as "Message" or "Background", land here and keep their own
            // string as the id. For example, forType(ctx, "Background") gives a high-importance,
            // alerting channel with id "Background".
            default:
                channelConfig.channelName = context.getString(R.string.app_name);
                channelConfig.channelDescription = "常规提醒";
                channelConfig.importance = NotificationManager.IMPORTANCE_HIGH;
                channelConfig.alerting = true;
                channelConfig.lockScreenVisible = false;
                break;
        }
        return channelConfig;
    }
}
