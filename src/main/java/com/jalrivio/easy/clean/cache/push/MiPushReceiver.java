package com.jalrivio.easy.clean.cache.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Receives MiPush's registration result: a registered device reports its regId (type 1) and adds
 * its tags through MiPushManager.
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && !message.getCommandArguments().isEmpty()) {
            MiPushManager.getInstance().reportToken(1, message.getCommandArguments().get(0));
            MiPushManager.getInstance().registerTags();
        }
    }
}
