package com.jalrivio.easy.clean.cache.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrivio.easy.clean.cache.alert.AlertDialogManager;

/**
 * An app installed or removed (not replaced): offers the install or uninstall pop-up.
 * LocalService registers it for the "package" data scheme.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            AlertDialogManager.getInstance().tryShowInstallDialog(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            AlertDialogManager.getInstance().tryShowUninstallDialog(context, packageName);
        }
    }
}
