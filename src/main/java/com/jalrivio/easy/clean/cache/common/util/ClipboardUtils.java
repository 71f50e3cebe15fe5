/*
 * Reads and clears the system clipboard through ClipboardManager, looking up the service again on
 * each call.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    private static ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Text of the first clip item, or null when the clipboard holds none.
     */
    public static String getClipText(Context context) {
        ClipboardManager manager = manager(context);
        // A missing service is treated as an empty clipboard.
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns a URI or intent item into text, so clips that are not plain text
        // still give a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public static String getClipboardText(Context context) {
        return getClipText(context);
    }

    public static void clearClipboard(Context context) {
        ClipboardManager manager = manager(context);
        if (manager != null) {
            // Clears by putting in an empty plain-text clip, after which getClipText returns an
            // empty string, not null.
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
