/*
 * Entry points run on screen events: one keeps LocalService running, and reset starts an ad
 * preload whose result is ignored before refreshing AdManager.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;

import com.jalrivio.easy.clean.cache.ad.manager.AdManager;
import com.jalrivio.easy.clean.cache.core.PopupAdManager;
import com.jalrivio.easy.clean.cache.service.LocalService;

public class ScreenActions {
    public static void startLocalService(Context context) {
        LocalService.ensureRunning(context);
    }

    public static void reset(Context context) {
        PopupAdManager.getInstance().loadJobAd(isSucceed -> {});
        AdManager.getInstance().refresh();
    }
}
