// Stand-in for Xiaomi MiPush (vendor jar, not on Maven Central): registering yields a regId (made once
// per install, kept in the app's preferences), handed like the real SDK to the app's
// PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE) as a "register" command result.
// Topics are kept in memory. No push server is contacted.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static final Set<String> topics = new LinkedHashSet<>();

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences preferences = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = preferences.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "") + "mipush";
            preferences.edit().putString("reg_id", regId).apply();
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", COMMAND_REGISTER);
        intent.putExtra("argument", regId);
        context.sendBroadcast(intent);
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }
}
