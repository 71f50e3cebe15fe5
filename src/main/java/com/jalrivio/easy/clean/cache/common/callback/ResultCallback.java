package com.jalrivio.easy.clean.cache.common.callback;

/**
 * Handed the result of a piece of work.
 */
public interface ResultCallback<T> {
    void onResult(T value);
}
