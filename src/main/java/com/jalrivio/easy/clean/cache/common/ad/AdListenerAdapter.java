/*
 * Gives every AdListener method an empty body, so a caller can subclass this, often anonymously,
 * and override only the events it cares about. It declares no abstract methods, but being abstract
 * it cannot be created directly. onVideoComplete keeps the interface's empty default.
 */
package com.jalrivio.easy.clean.cache.common.ad;

import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

public abstract class AdListenerAdapter implements AdListener {

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded(AdData render) {

    }

    @Override
    public void onAdFailed(String appId, int state, String msg) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdExposed() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdDestroyed() {

    }
}
