/*
 * Shows short toasts, and showToast forwards to show. Toast.makeText needs a thread with a Looper,
 * usually the main thread.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
