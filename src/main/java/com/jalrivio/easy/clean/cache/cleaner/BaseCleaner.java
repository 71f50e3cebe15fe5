package com.jalrivio.easy.clean.cache.cleaner;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;

import java.util.concurrent.TimeUnit;

public abstract class BaseCleaner<T> extends ActionTimeRecorder {
    protected final ClassLogger logger = ClassLogger.forClass(getClass());
    protected int level;
    protected T result;

    public T run() {
        recordTime("clean");
        onBeforeRefresh();
        refresh();
        return result;
    }

    protected void onBeforeRefresh() {
    }

    public abstract void refresh();

    public void markNotificationAlertShown() {
        recordTime("notification_alert");
    }

    public void markDialogAlertShown() {
        recordTime("dialog_alert");
    }

    public T getResult() {
        return result;
    }

    public boolean isRecentlyCleaned() {
        return elapsedSince("clean") < getWarningOffset();
    }

    public boolean isOverdue() {
        return elapsedSince("clean") > getDangerOffset();
    }

    public boolean isDialogAlertRecent() {
        return elapsedSince("dialog_alert") < getWarningOffset();
    }

    // The score grows with the time since the last clean.
    public int getScore() {
        if (isRecentlyCleaned()) {
            return 0;
        }
        long elapsed = elapsedSince("clean");
        long warning = getWarningOffset();
        long danger = getDangerOffset();
        if (elapsed < warning) {
            return 0;
        }
        if (elapsed < danger) {
            return 1;
        }
        if (elapsed < danger + TimeUnit.HOURS.toMillis(3)) {
            return 2;
        }
        return 3;
    }

    public int getDialogPriority() {
        if (isRecentlyCleaned() || isDialogAlertRecent()) {
            return 0;
        }
        long elapsed = elapsedSince("dialog_alert");
        long warning = getWarningOffset();
        long danger = getDangerOffset();
        if (elapsed < warning) {
            return 0;
        }
        if (elapsed < danger) {
            return 1;
        }
        if (elapsed < danger + TimeUnit.HOURS.toMillis(3)) {
            return 2;
        }
        return 3;
    }

    protected long getWarningOffset() {
        return RemoteConfig.getInstance().cleanAlertWarningOffset;
    }

    protected long getDangerOffset() {
        return RemoteConfig.getInstance().cleanAlertDangerOffset;
    }
}
