/*
 * Wraps one waterfall ad load and holds its single result for later display. load builds a
 * WaterfallAdLoader over the given configs and registers this object as its listener. onAdLoaded
 * and onAdFailed then update the state code and report back through the RequestListener. Display
 * events are forwarded to an AdEventListener attached by bind. A loaded result counts as available
 * only while it is younger than the remote ad cache time and not yet bound.
 */
package com.jalrivio.easy.clean.cache.ad.data;

import android.content.Context;

import com.jalrivio.easy.clean.cache.ad.loader.WaterfallAdLoader;
import com.jalrivio.easy.clean.cache.common.ad.AdListener;
import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdConfig;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;
import com.jalrivio.easy.clean.cache.model.RemoteConfig;

import java.util.List;

public class AdRequest implements AdListener {
    private AdLoader adSource;
    private AdData adResult;
    /**
     * Wall-clock millis of the last successful load; it stays 0 until then, which does not matter
     * because adResult is still null.
     */
    private long loadedTime = 0;
    //0:IDLE, 1:REQUESTING, 2:READY, 3:FAILED
    private int state = 0;
    private boolean bound = false;
    private RequestListener listener;
    private AdEventListener eventListener;

    public void load(Context context, List<? extends AdConfig> adModels, AdCallback adConfig, RequestListener listener) {
        // A second load while one is in flight does not restart it; it only redirects the pending
        // result to the newest listener.
        if (state == 1) {
            this.listener = listener;
            return;
        }
        // reset drops the old listeners and loader, but adResult, loadedTime and bound stay until a
        // new load succeeds.
        reset();
        state = 1;
        this.listener = listener;
        adSource = new WaterfallAdLoader(context, adModels, adConfig);
        adSource.setListener(this);
        adSource.load();
    }

    public String getAdId() {
        return adResult != null ? adResult.adId : null;
    }

    /**
     * Example with an ad cache time of 30000 ms: a result loaded at t stays available through
     * t+29999 and drops out at t+30000, or earlier once bind is called.
     */
    public boolean isAvailable() {
        return adResult != null
                && System.currentTimeMillis() - loadedTime < RemoteConfig.getInstance().adCachedTime
                && !bound;
    }

    public AdData getAdResult() {
        return adResult;
    }

    public int getState() {
        return state;
    }

    public void bind(AdEventListener eventListener) {
        bound = true;
        this.eventListener = eventListener;
    }

    /**
     * Does not touch state or the stored result; it only detaches listeners and tears down the
     * current loader.
     */
    public void reset() {
        listener = null;
        eventListener = null;
        if (adSource != null) {
            adSource.reset();
            adSource = null;
        }
    }

    @Override
    public void onAdFailed(String place, int error, String message) {
        // State 3 is set before the listener runs, which FloorAdLoader relies on when it checks
        // whether every started request has failed.
        state = 3;
        if (listener != null) {
            listener.onLoadFailed(this);
        }
    }

    @Override
    public void onAdLoaded(AdData adData) {
        // Clearing bound makes a fresh result available again even if the previous one was bound.
        state = 2;
        this.adResult = adData;
        bound = false;
        loadedTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onLoadSuccess(this);
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdExposed() {

    }

    @Override
    public void onAdClicked() {

        if (eventListener != null) {
            eventListener.onClick();
        }
    }

    @Override
    public void onAdClosed() {
        if (eventListener != null) {
            eventListener.onShow();
        }
    }

    @Override
    public void onAdDestroyed() {
        if (eventListener != null) {
            eventListener.onClose();
        }
    }

    public interface RequestListener {

        void onLoadSuccess(AdRequest request);

        void onLoadFailed(AdRequest request);
    }

    public interface AdEventListener {
        void onShow();

        void onClick();

        void onClose();
    }
}
