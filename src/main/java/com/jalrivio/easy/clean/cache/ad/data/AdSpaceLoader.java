/*
 * Runs the floor (foreground) and cache (background) ad loads of one ad space and reports a single
 * completion to the caller. loadAd stores the caller's callback in a shared field, arms a
 * main-looper timeout for the floor load and gives each loader its own done hook. Whichever of
 * foregroundDone, backgroundDone or the timeout first meets its end condition calls the callback
 * and nulls it, so a stored callback fires at most once. The preload methods start loads with no
 * completion.
 */
package com.jalrivio.easy.clean.cache.ad.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.model.ad.AdSpace;

public class AdSpaceLoader implements Handler.Callback {
    private ClassLogger log = ClassLogger.getLogger(getClass());
    private FloorAdLoader floorLoader;
    private CacheAdLoader cacheLoader;
    private Handler timeoutHandler;
    private Callback callback;
    /**
     * Floor load ended, by success or by all requests failing: completion is allowed if either
     * loader has an ad cached or the cache load is no longer running; otherwise backgroundDone
     * finishes the wait.
     */
    private final Callback foregroundDone = () -> {
        log.info("foreground finish");
        cancelTimeout();
        boolean canEnd = hasFloorCache() || hasCacheAd() || !cacheLoader.isLoading();
        if (canEnd && callback != null) {
            log.info("foreground completion");
            callback.onComplete();
            callback = null;
        }
    };

    /**
     * Cache load ended: it completes only when the floor side has nothing cached and is idle, so a
     * running floor load keeps priority and its own hook or the timeout ends the wait.
     */
    private final Callback backgroundDone = () -> {
        log.info("background finish");
        if (callback == null) {
            return;
        }
        if (!hasFloorCache() && !floorLoader.isLoading()) {
            log.info("background completion");
            callback.onComplete();
            callback = null;
        }
    };

    public AdSpaceLoader(AdCallback configProvider) {
        floorLoader = new FloorAdLoader(configProvider);
        cacheLoader = new CacheAdLoader(configProvider);
    }

    public boolean hasFloorCache() {
        return floorLoader != null && floorLoader.hasCachedAd();
    }

    public boolean hasCacheAd() {
        return cacheLoader != null && cacheLoader.hasCache();
    }

    public AdRequest getFloorAd() {
        return floorLoader.getCachedAd();
    }

    public AdRequest getCacheAd() {
        return cacheLoader.getCachedAd();
    }

    public void preloadForeground(Context context, AdSpace spaceConfig) {
        // Floor preloading is skipped when the first pool already holds an ad or a floor load
        // runs; an ad in the second pool alone does not stop it.
        if (spaceConfig == null || spaceConfig.adFloor == null || spaceConfig.adFloor.isEmpty()) {
            return;
        }
        if (floorLoader.hasFirstPoolAd() || floorLoader.isLoading()) {
            log.info("preloadForeground cache or running return");
            return;
        }
        log.info("preloadForeground really");
        floorLoader.load(context, spaceConfig.adFloor, null);
    }

    public void preloadBackground(Context context, AdSpace spaceConfig) {
        if (spaceConfig == null || spaceConfig.adCache == null || spaceConfig.adCache.isEmpty()) {
            return;
        }
        if (cacheLoader.hasCache() || cacheLoader.isLoading()) {
            log.info("preloadBackground cache or running return");
            return;
        }
        log.info("preloadBackground really");
        cacheLoader.load(context, spaceConfig.getCacheAds(), null);
    }

    public void loadAd(Context context, AdSpace spaceConfig, Callback callback) {
        log.info("loadAd");
        // With neither floor nor cache configs there is nothing to wait for, so the callback runs
        // at once and is not stored.
        if (spaceConfig == null || (
                (spaceConfig.adFloor == null || spaceConfig.adFloor.isEmpty())
                        && (spaceConfig.adCache == null || spaceConfig.adCache.isEmpty())
        )) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        this.callback = callback;
        if (spaceConfig.adFloor != null && !spaceConfig.adFloor.isEmpty()) {
            log.info("loadAd foreground");
            // The timeout is armed before the floor load starts because floorLoader.load calls
            // foregroundDone synchronously when its first pool is filled, and that call must be
            // able to cancel it.
            startTimeout(spaceConfig);
            floorLoader.load(context, spaceConfig.adFloor, foregroundDone);
        }
        if (spaceConfig.adCache != null && !spaceConfig.adCache.isEmpty()) {
            log.info("loadAd background");
            cacheLoader.load(context, spaceConfig.getCacheAds(), backgroundDone);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // On timeout the wait ends only if some ad is already cached; with nothing cached the
            // callback stays pending for the loaders' own hooks.
            boolean canEnd = hasFloorCache() || hasCacheAd();
            if (canEnd && callback != null) {
                log.info("timeout");
                callback.onComplete();
                callback = null;
            }
        }
        return true;
    }

    private void startTimeout(AdSpace spaceConfig) {
        if (spaceConfig == null || spaceConfig.adFloorTimeout <= 0) {
            return;
        }

        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper(), this);
        }
        // Removing any earlier message first keeps at most one timeout pending at a time.
        cancelTimeout();
        timeoutHandler.sendEmptyMessageDelayed(1, spaceConfig.adFloorTimeout);
    }

    private void cancelTimeout() {
        if (timeoutHandler == null) {
            return;
        }
        timeoutHandler.removeMessages(1);
    }
}
