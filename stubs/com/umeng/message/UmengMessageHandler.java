// Stand-in for Umeng push (com.umeng.umsdk:push, not on Maven Central): the message handler the app
// extends. handleMessage passes a custom message (builder_id < 0) or a notification message on;
// a notification message is posted with getNotification's notification.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public Notification getNotification(Context context, UMessage message) {
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .build();
    }

    public void handleMessage(Context context, UMessage message) {
        if (message == null) {
            return;
        }
        if (message.builder_id < 0) {
            dealWithCustomMessage(context, message);
        } else {
            dealWithNotificationMessage(context, message);
        }
    }

    public void dealWithNotificationMessage(Context context, UMessage message) {
        Notification notification = getNotification(context, message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            manager.notify(message.hashCode(), notification);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
