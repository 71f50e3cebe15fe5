/*
 * Watches the system clipboard once startListening has registered one shared listener through the
 * app context. On each change the listener reads the clip text, logs only its length, records
 * lastClipTime when text is present, and asks LocalService to be running.
 */
package com.jalrivio.easy.clean.cache.core;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.ClipboardUtils;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.service.LocalService;

public class ClipboardMonitor {
    private ClassLogger log = ClassLogger.getLogger(this.getClass());
    private Context context;
    private long lastClipTime = 0L;
    private ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            String content = ClipboardUtils.getClipText(context);
            log.d("onPrimaryClipChanged: content length = " + (content == null ? 0 : content.length()));
            if (!TextUtils.isEmpty(content)) {
                lastClipTime = System.currentTimeMillis();
            }

            // Called on every change, including empty or non-text clips.
            LocalService.ensureRunning(context);
        }
    };

    private static volatile ClipboardMonitor instance;

    public static ClipboardMonitor getInstance() {
        if (instance == null) {
            synchronized (ClipboardMonitor.class) {
                if (instance == null) {
                    instance = new ClipboardMonitor();
                }
            }
        }

        return instance;
    }

    private ClipboardMonitor() {
        this.context = CleanApp.getInstance();
    }

    /**
     * Does nothing when the clipboard service is absent; registration errors are printed and
     * swallowed, so the caller gets no signal either way.
     */
    public void startListening() {
        ClipboardManager manager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }

        try {
            manager.addPrimaryClipChangedListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
