package com.jalrivio.easy.clean.cache.net2.model;

/**
 * A request body as sent to the backend: the encrypted form of method, url, params and headers.
 */
public class EncryptedRequest {
    public String encryptedData;
}
