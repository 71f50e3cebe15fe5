package com.jalrivio.easy.clean.cache.common.callback;

/**
 * Told once when a piece of work is done.
 */
public interface Callback {
    void onComplete();
}
