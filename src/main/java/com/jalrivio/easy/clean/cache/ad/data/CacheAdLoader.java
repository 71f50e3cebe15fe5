/*
 * Loads background ads one AdRequest at a time into an expiring cache whose lifetime is the remote
 * ad cache time. load answers at once when the cache is non-empty and parks the completion while a
 * request is in flight. Otherwise it starts a new AdRequest with this object as listener. The
 * success or failure callback then clears the loading flag and fires the parked completion once.
 */
package com.jalrivio.easy.clean.cache.ad.data;

import android.content.Context;

import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.core.ExpiringCache;
import com.jalrivio.easy.clean.cache.common.callback.Callback;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;

import java.util.List;

public class CacheAdLoader implements AdRequest.RequestListener {
    private ClassLogger log = ClassLogger.getLogger(getClass());
    private ExpiringCache<String, AdRequest> adCache;
    private boolean loading;
    private AdCallback adConfig;
    private AdRequest currentAd;
    private Callback pendingCallback;

    public CacheAdLoader(AdCallback adConfig) {
        this.adConfig = adConfig;
        adCache = new ExpiringCache<>(RemoteConfig.getInstance().adCachedTime);
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasCache() {
        return !adCache.isEmpty();
    }

    public AdRequest getCachedAd() {
        return adCache.get();
    }

    public void load(Context context, List<? extends AdConfig> adModels, Callback completion) {
        log.info("start load ad");
        if (!adCache.isEmpty()) {
            log.info("start load ad cached");
            if (completion != null) {
                completion.onComplete();
            }
            return;
        }
        if (loading) {
            // Only the latest completion is kept; one passed by an earlier call during the same
            // load is replaced and never called here.
            this.pendingCallback = completion;
            return;
        }

        if (adModels != null && !adModels.isEmpty()) {
            log.info("admodels: " + adModels);
            loading = true;
            pendingCallback = completion;
            currentAd = new AdRequest();
            currentAd.load(context, adModels, adConfig, this);
        } else {
            log.info("no ad config");
            loading = false;
            if (completion != null) {
                completion.onComplete();
            }
        }
    }

    @Override
    public void onLoadSuccess(AdRequest request) {
        log.info("onLoadSuccess");
        // The result is cached before the loading check, so a success arriving when no load is
        // tracked still fills the cache.
        adCache.add(request);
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
        loading = false;

        if(pendingCallback != null) {
            pendingCallback.onComplete();
            pendingCallback = null;
        }
    }
}
