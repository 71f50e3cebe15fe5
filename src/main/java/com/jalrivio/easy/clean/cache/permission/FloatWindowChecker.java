package com.jalrivio.easy.clean.cache.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Drawing over other apps (SYSTEM_ALERT_WINDOW).
 */
public class FloatWindowChecker {

    public static boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean openSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
