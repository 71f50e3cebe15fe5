/*
 * Offers a dialog that leads the user to an auto-start settings screen, only on API 26 and above
 * and only when the brand check creates a checker. Confirming the dialog calls the checker, which
 * launches a fixed settings component by explicit ComponentName. When that launch succeeds,
 * PermissionGuideActivity is started with code 6.
 */
package com.jalrivio.easy.clean.cache.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrivio.easy.clean.cache.activity.permission.PermissionGuideActivity;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.dialog.AutoStartDialog;
import com.jalrivio.easy.clean.cache.helper.DeviceInfo;

public class AutoStartHelper {

    private ClassLogger logger = ClassLogger.getLogger(getClass());

    /**
     * Set by the first showAutoStartDialog call that passes the brand check, and kept afterwards;
     * goToAutoStartSettings returns false while it is null.
     */
    private AutoStartChecker checker;

    /**
     * Returns false without showing anything when a dialog is already up, below API 26, or when no
     * checker exists. True means the dialog was shown, not that settings were opened.
     */
    public boolean showAutoStartDialog(Context context) {
        if (AutoStartDialog.isShowing()) {
            return false;
        }
        logger.log("checkShowAutoStartSetting, Brand = " + Build.BRAND);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (DeviceInfo.isXiaomi()) {
            checker = new MiuiAutoStartChecker();
        }
        if (checker == null) {
            return false;
        }
        AutoStartDialog dialog = new AutoStartDialog(context);
        // The listener reads checker when the user confirms, not when the dialog is created.
        dialog.setOnConfirmListener(() -> goToAutoStartSettings(context));
        dialog.show();
        return true;
    }

    private boolean goToAutoStartSettings(Context context) {
        if (checker == null) {
            return false;
        }
        boolean result = checker.openAutoStartSettings(context);
        if (result) {
            // Runs only when the settings activity launched without an exception.
            PermissionGuideActivity.start(context, 6);
        }
        return result;
    }

    /**
     * Any exception, such as ActivityNotFoundException when the component is absent or
     * SecurityException when it is not exported, is printed and turned into false.
     */
    private boolean startActivityByComponent(Context context, String pkg, String cls) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, cls));
            // Required when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The only checker implementation; it opens one hard-coded component.
     */
    private class MiuiAutoStartChecker implements AutoStartChecker {

        @Override
        public boolean openAutoStartSettings(Context context) {
            return startActivityByComponent(context, "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        }
    }

    private interface AutoStartChecker {

        boolean openAutoStartSettings(Context context);

    }

}
