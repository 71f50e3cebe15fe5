package com.jalrivio.easy.clean.cache.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrivio.easy.clean.cache.helper.FlashlightManager;
import com.jalrivio.easy.clean.cache.notification.NotificationHelper;
import com.jalrivio.easy.clean.cache.service.LocalService;

/**
 * The flashlight button of the permanent notification: switches the torch and redraws the
 * notification with the new icon.
 */
public class FlashlightReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!FlashlightManager.getInstance().toggle()) {
            return;
        }
        NotificationManager manager = NotificationHelper.getNotificationManager(context, "Permanent");
        if (manager != null) {
            manager.notify(LocalService.NOTIFICATION_ID, NotificationHelper.buildPermanentNotification(context));
        }
    }
}
