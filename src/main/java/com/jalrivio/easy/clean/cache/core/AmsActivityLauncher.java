package com.jalrivio.easy.clean.cache.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity from the background (a receiver or a service) through the activity manager:
 * as a pending intent, which background limits let through more often than startActivity, with
 * a plain start as the fallback.
 */
public class AmsActivityLauncher {
    private static final AmsActivityLauncher instance = new AmsActivityLauncher();

    public static AmsActivityLauncher getInstance() {
        return instance;
    }

    public void startActivityByAms(Context context, Class<?> activityClass, Intent intent) {
        intent.setClass(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PendingIntent.getActivity(context, 1000002, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (Exception e) {
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
