// Stand-in for Xiaomi MiPush (vendor jar, not on Maven Central): the receiver the app extends; it
// turns the SDK's broadcast into onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getStringExtra("argument"));
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
