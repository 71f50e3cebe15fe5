package com.jalrivio.easy.clean.cache.model;

/**
 * The backend's answer to a push-token upload.
 */
public class PushResult {
    public long id;
    public String device_token;

    @Override
    public String toString() {
        return "PushResult{id=" + id + ", device_token=" + device_token + "}";
    }
}
