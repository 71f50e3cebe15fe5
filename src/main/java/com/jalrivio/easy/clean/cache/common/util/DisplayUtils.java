/*
 * Reads the display metrics from the context's resources on every call, so results follow the
 * configuration in effect. dp2px, dipToPx and toPixels all forward to dpToPx.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * metrics(context).density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * A length in pixels converted to dp.
     */
    public static float pxToDp(Context context, float px) {
        // Not rounded, so a round trip is not exact: 28 px at density 2.75 gives about 10.18 dp.
        return px / metrics(context).density;
    }
}
