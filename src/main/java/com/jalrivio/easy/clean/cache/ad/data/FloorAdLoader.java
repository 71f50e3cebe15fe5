/*
 * Loads foreground floor ads by starting one single-config AdRequest per config at once, rather
 * than one waterfall over all of them. The request for the first config is remembered as
 * firstRequest and its success goes into the first pool. Any other success goes into the second
 * pool, keyed by ad id, and getCachedAd prefers the first pool. The load counts as finished on the
 * first success or once every started request has failed, and the parked completion is then called
 * once.
 */
package com.jalrivio.easy.clean.cache.ad.data;

import android.content.Context;

import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.core.ExpiringCache;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class FloorAdLoader implements AdRequest.RequestListener {
    private ClassLogger log = ClassLogger.getLogger(getClass());
    private ExpiringCache<String, AdRequest> secondPool;
    private ExpiringCache<String, AdRequest> firstPool;
    private boolean loading;
    private Callback pendingCallback;
    private AdRequest firstRequest;
    private AdCallback adConfig;
    /**
     * Requests started by the latest load, used by onLoadFailed to see whether all of them have
     * failed.
     */
    private List<AdRequest> adRequests;

    public FloorAdLoader(AdCallback adConfig) {
        this.adConfig = adConfig;
        secondPool = new ExpiringCache<>(RemoteConfig.getInstance().adCachedTime);
        firstPool = new ExpiringCache<>(RemoteConfig.getInstance().adCachedTime);
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasCachedAd() {
        return !firstPool.isEmpty() || !secondPool.isEmpty();
    }

    public boolean hasFirstPoolAd() {
        return !firstPool.isEmpty();
    }

    public AdRequest getCachedAd() {
        AdRequest request = firstPool.get();
        if (request == null) {
            request = secondPool.get();
        }
        return request;
    }

    public void load(Context context, List<? extends AdConfig> adModels, Callback completion) {
        log.info("start load ad");
        // Only an ad in the first pool short-circuits the load; ads in the second pool do not, so
        // the preferred first config is requested again.
        if (hasFirstPoolAd()) {
            log.info("start load ad cached");
            if (completion != null) {
                completion.onComplete();
            }
            return;
        }
        if (loading) {
            this.pendingCallback = completion;
            return;
        }

        if (adModels != null && !adModels.isEmpty()) {
            loading = true;
            pendingCallback = completion;
            boolean isFirst = true;
            adRequests = new ArrayList<>(adModels.size());
            for (AdConfig config : adModels) {
                AdRequest request = null;
                if (isFirst) {
                    log.info("first add");
                    request = new AdRequest();
                    firstRequest = request;
                    isFirst = false;
                } else if (!secondPool.containsKey(config.adId)) {
                    log.info("not first add");
                    request = new AdRequest();
                } else {
                    log.info("not first continue");
                }

                if (request == null) {
                    continue;
                }

                adRequests.add(request);
                // Each request gets a one-element list, so its waterfall tries only that config.
                List<AdConfig> testList = new ArrayList<>(1);
                testList.add(config);
                request.load(context, testList, adConfig, this);
            }
        } else {
            loading = false;
            log.info("no ad config");
            if (completion != null) {
                completion.onComplete();
            }
        }
    }

    @Override
    public void onLoadSuccess(AdRequest request) {
        if (request == firstRequest) {
            log.info("onLoadSuccess add to first pool");
            firstPool.put(request.getAdId(), request);
        } else {
            log.info("onLoadSuccess add to first second pool");
            secondPool.put(request.getAdId(), request);
        }
        // Pooling happens before this check, so successes after the first still fill the pools but
        // do not call the completion again.
        if (!loading) {
            return;
        }
        loading = false;

        if (pendingCallback != null) {
            pendingCallback.onComplete();
            pendingCallback = null;
        }
    }

    @Override
    public void onLoadFailed(AdRequest request) {
        log.info("onLoadFailed");
        if (!loading) {
            return;
        }

        // The failing request has already set its own state to 3 before this runs. Example: with A
        // and C started, A failing alone leaves C in state 1, so the wait continues; C failing
        // next puts both in state 3 and completes.
        boolean allFailed = true;
        if (adRequests != null) {
            for (AdRequest request1 : adRequests) {
                if (request1.getState() != 3) {
                    allFailed = false;
                    break;
                }
            }
        }
        if (!allFailed) {
            return;
        }

        loading = false;
        log.info("onLoadFailed all failed");

        if (pendingCallback != null) {
            pendingCallback.onComplete();
            pendingCallback = null;
        }
    }
}
