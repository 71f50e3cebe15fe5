package com.jalrivio.easy.clean.cache.net2.model;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The decrypted payload of a reply: {"data": T}.
 */
public class JsonResult<T> {
    public T data;

    /**
     * Returns null for text that does not parse as {"data": type}.
     */
    public static JsonResult parse(String json, Class<?> type) {
        try {
            Type resultType = new ParameterizedTypeImpl(JsonResult.class, new Type[]{type});
            return new Gson().fromJson(json, resultType);
        } catch (Exception e) {
            return null;
        }
    }
}
