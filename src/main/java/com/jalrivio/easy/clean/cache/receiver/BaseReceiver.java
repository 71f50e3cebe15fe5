package com.jalrivio.easy.clean.cache.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

/**
 * Receiver that registers itself at run time for the actions getActions names (screen and network
 * broadcasts cannot be declared in the manifest) and hands each broadcast to handleAction.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    protected final ClassLogger log = ClassLogger.forClass(getClass());

    public BaseReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        for (String action : getActions()) {
            filter.addAction(action);
        }
        context.getApplicationContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleAction(context, intent.getAction(), intent);
    }

    protected void log(String message) {
        log.log((Object) message);
    }

    protected abstract String[] getActions();

    protected abstract void handleAction(Context context, String action, Intent intent);
}
