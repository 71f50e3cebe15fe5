/*
 * Receives either a typed success result or a bare failure signal.
 */
package com.jalrivio.easy.clean.cache.net2;

public interface RequestCallback<T> {

    void onFailure();

    void onSuccess(T response);

}
