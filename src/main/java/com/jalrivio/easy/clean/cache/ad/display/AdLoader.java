/*
 * Reloads one position's ad on a repeating schedule, with every load triggered from the main
 * looper or from start. start either loads at once or sends message 0 for when the refresh
 * interval since the last load runs out. Each load result, success or failure, schedules the next
 * load one interval later. pause and stop remove the pending message. retryCount counts loads
 * since the last start, so a chain stops by itself after five loads until start is called again.
 */
package com.jalrivio.easy.clean.cache.ad.display;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.ad.data.AdRequest;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;
import com.jalrivio.easy.clean.cache.core.stats.StatsReporter;

public class AdLoader implements Handler.Callback {

    private boolean running = false;
    private int retryCount = 0;

    private AdConfig.AdPosition position; // 广告位
    private long refreshInterval; // 刷新间隔

    private Handler handler;
    private long lastLoadTime; // 上次刷新时间
    private LoadListener listener;
    private ClassLogger log = ClassLogger.forClass(getClass());

    public AdLoader(AdConfig.AdPosition position) {
        this.position = position;
        // The remote refresh interval is in milliseconds. Values under 5000 are replaced by 20000,
        // so 3000 becomes 20000 while 5000 is kept.
        this.refreshInterval = RemoteConfig.getInstance().adRefreshDuration;
        if (this.refreshInterval < 5000) {
            this.refreshInterval = 20000;
        }
        this.lastLoadTime = 0L;

        // Bound to the main looper, so delayed loads run on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        loadAd();
        return false;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Calling start while already running does nothing. Each real start resets the five-load
     * budget.
     */
    public void start() {
        if (running) {
            return;
        }

        running = true;
        retryCount = 0;

        // Example: if the last load was 8s ago and the interval is 20s, the next load is delayed
        // 12s. Before any load, lastLoadTime is 0, the delay is negative and the load runs at
        // once.
        long time = lastLoadTime + refreshInterval - System.currentTimeMillis();
        if (time > 0) {
            log.log("设置" + time / 1000f + "s之后刷新");
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, time);
        } else {
            log.log("立即刷新");
            loadAd();
        }
    }

    public void pause() {
        if (!running) {
            return;
        }

        log.log("暂停刷新");

        running = false;
        handler.removeMessages(0);
    }

    public void stop() {
        pause();
    }

    private void loadAd() {
        // Reaching five loads clears running, so a later start is needed to resume.
        if (!running || retryCount >= 5) {
            running = false;
            return;
        } else {
            retryCount++;

            log.log("开始加载新广告 " + retryCount);
            // Readiness and the ad are read back from the shared AdConfig once the load callback
            // fires.
            AdConfig.getInstance(position).load(CleanApp.getInstance(), () -> {
                boolean ready = AdConfig.getInstance(position).isReady();
                AdRequest ad = ready ? AdConfig.getInstance(position).getAd() : null;

                if (ready && ad != null) {
                    log.log("加载新广告成功");
                    lastLoadTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onLoaded(ad);
                    }
                    scheduleNext();

                    reportResult(true);
                } else {
                    log.log("加载新广告失败");
                    // A failed load also resets lastLoadTime, so a restart after a failure waits a
                    // full interval.
                    lastLoadTime = System.currentTimeMillis();
                    scheduleNext();

                    reportResult(false);
                }
            });
        }
    }

    /**
     * Only these four positions report results, each under its own code. Other positions report
     * nothing.
     */
    private void reportResult(boolean success) {
        if (position == AdConfig.AdPosition.APP_HOME) {
            StatsReporter.report(9, success);
        } else if (position == AdConfig.AdPosition.LOCK) {
            StatsReporter.report(8, success);
        } else if (position == AdConfig.AdPosition.APP_COMMON_SHORT) {
            StatsReporter.report(10, success);
        } else if (position == AdConfig.AdPosition.HOME_ITEM) {
            StatsReporter.report(14, success);
        }
    }

    private void scheduleNext() {
        // After pause, running is false, so a load that finishes late does not schedule another
        // one.
        if (!running || retryCount > 5 || handler == null) {
            return;
        }

        // One pending load at most, so a load still in flight at a restart adds no second chain.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, refreshInterval);
    }

    public interface LoadListener {
        void onLoaded(AdRequest ad);
    }

}
