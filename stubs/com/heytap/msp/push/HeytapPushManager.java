// Stand-in for OPPO Heytap push (vendor AAR, not on Maven Central): push is supported on OPPO,
// OnePlus and realme phones (Build.BRAND); there registering yields a registerId (made once per
// install) to the callback on the main thread. The notification permission request is only
// recorded. No push server is contacted.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Arrays;
import java.util.UUID;

public class HeytapPushManager {
    private static Context context;
    private static boolean notificationPermissionRequested;

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        return Arrays.asList("oppo", "oneplus", "realme").contains(Build.BRAND.toLowerCase());
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (!isSupportPush() || callback == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String registerId = preferences.getString("register_id", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "") + "heytap";
            preferences.edit().putString("register_id", registerId).apply();
        }
        final String id = registerId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, id));
    }

    public static void requestNotificationPermission() {
        if (context != null && isSupportPush()) {
            notificationPermissionRequested = true;
        }
    }
}
