package com.jalrivio.easy.clean.cache.net2.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The backend's reply envelope: a code and one Base64 payload, sent as "data" or "encryptedData".
 * The payload is readable under both names, data and encryptedData.
 */
public class ApiResponse {
    public int code;
    @SerializedName(value = "data", alternate = {"encryptedData"})
    public String data;
    public transient String encryptedData;

    /**
     * Returns null for text that is not a JSON object.
     */
    public static ApiResponse parse(String json) {
        ApiResponse response;
        try {
            response = new Gson().fromJson(json, ApiResponse.class);
        } catch (Exception e) {
            return null;
        }
        if (response != null) {
            response.encryptedData = response.data;
        }
        return response;
    }
}
