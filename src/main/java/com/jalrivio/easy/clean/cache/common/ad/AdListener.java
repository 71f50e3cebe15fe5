/*
 * Receives the events of one ad's lifecycle, from loading or failure through display, clicks and
 * closing to destruction. onVideoComplete has an empty default body, so only video ads need to
 * handle it.
 */
package com.jalrivio.easy.clean.cache.common.ad;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

public interface AdListener {
    void onAdLoaded(AdData render);

    void onAdFailed(String appId, int state, String msg);

    void onAdClicked();

    void onAdClosed();

    void onAdExposed();

    void onAdShown();

    void onAdDestroyed();

    default void onVideoComplete() {
    }
}
