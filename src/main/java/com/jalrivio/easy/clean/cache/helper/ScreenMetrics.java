/*
 * Supplies the screen height, cached in a static field after the first lookup, and the status bar
 * height in pixels.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;

import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.tencent.mmkv.MMKV;

public class ScreenMetrics {
    private static int screenHeight;

    public static int getScreenHeight(Context context) {
        // Zero or less counts as unknown. The value stored under the MMKV key is tried first, then
        // a live measurement, and the measured value is not written back to MMKV here.
        if (screenHeight <= 0) {
            screenHeight = MMKV.defaultMMKV().decodeInt("qlql_screen_height", 0);
            if (screenHeight <= 0) {
                screenHeight = DisplayUtils.getScreenHeight(context);
            }
        }
        return screenHeight;
    }

    public static float getStatusBarHeight(Context context) {
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        } else {
            // Fallback used when the platform status_bar_height dimen cannot be resolved.
            return DisplayUtils.dpToPx(context, 25f);
        }
    }
}
