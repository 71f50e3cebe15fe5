/*
 * Converts request data to and from the encrypted form exchanged with the server, and builds URL
 * query strings. buildRequest flattens params and headers into key-value arrays and hands them,
 * with fresh random values, to the native JNIUtils encoder. parseResponse unwraps an ApiResponse,
 * Base64-decodes its data and decodes it natively, then parses the JSON as a JsonResult of the
 * requested type. An empty response, a nonzero code, empty data, empty decoded text and unparsable
 * JSON all yield null.
 */
package com.jalrivio.easy.clean.cache.net2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.ClassLogger;
import com.jalrivio.easy.clean.cache.encode.JNIUtils;
import com.jalrivio.easy.clean.cache.net2.model.ApiResponse;
import com.jalrivio.easy.clean.cache.net2.model.EncryptedRequest;
import com.jalrivio.easy.clean.cache.net2.model.JsonResult;
import com.jalrivio.easy.clean.cache.net2.model.ParameterizedTypeImpl;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

public class ApiHelper {

    public static EncryptedRequest buildRequest(Context context, String url, String method,
                                                Map<String, String> params, Map<String, String> headers) {
        // Makes 32 values, each from 0 to 99, from SecureRandom, drawn anew on every call.
        Random random = new SecureRandom();
        int[] tempKeys = new int[32];
        for (int i = 0; i < 32; i++) {
            tempKeys[i] = random.nextInt(100);
        }
        String encryptedData = null;
        try {
            // Any exception from the native call is printed and leaves encryptedData null.
            encryptedData = JNIUtils.startEncript(context, tempKeys, "", method, url,
                    toArray(params), toArray(headers), new String[]{}, new int[]{}, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EncryptedRequest request = new EncryptedRequest();
        // When encoding failed or came back empty, the returned request keeps its default
        // encryptedData.
        if (!TextUtils.isEmpty(encryptedData)) {
            request.encryptedData = encryptedData;
        }
        return request;
    }

    public static String decryptData(Context context, String encryptedData) {
        String data = "";
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // propagates to the caller.
        byte[] datas = android.util.Base64.decode(encryptedData, Base64.DEFAULT);
        if (datas == null || datas.length == 0) {
            return data;
        }
        byte[] decode = JNIUtils.decodeServerData(context, datas, datas.length);
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
        data = new String(decode);
        return data;
    }

    /**
     * Flattens the map into alternating keys and values in keySet iteration order, so {a=1, b=2}
     * gives [a, 1, b, 2]. A null or empty map gives a zero-length array, and a null value stays a
     * null entry.
     */
    public static String[] toArray(Map<String, String> kv) {
        if (kv == null || kv.size() == 0) {
            return new String[0];
        }
        String[] result = new String[kv.size() * 2];
        int index = 0;
        for (String key : kv.keySet()) {
            result[2 * index] = key;
            result[2 * index + 1] = kv.get(key);
            index++;
        }
        return result;
    }

    public static <T> T parseResponse(String response, Type type) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        ApiResponse apiResponse = ApiResponse.parse(response);
        // A code of 0 is the only status accepted.
        if (apiResponse == null || apiResponse.code != 0 || TextUtils.isEmpty(apiResponse.data)) {
            return null;
        }
        String jsonString = decryptData(CleanApp.getInstance(), apiResponse.data);
        ClassLogger.debug("decode response data = " + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // Wraps the caller's type as JsonResult of that type, so Gson fills the data field with
        // the requested class.
        ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(JsonResult.class, new Type[]{type});
        JsonResult result;
        try {
            result = new Gson().fromJson(jsonString, parameterizedType);
        } catch (Exception e) {
            result = null;
        }
        if (result == null) {
            return null;
        }
        // The cast is unchecked, so a type mismatch shows up only where the caller assigns the
        // result.
        return (T) result.data;
    }

    public static String toQuery(Map<String, String> kv) {
        return encodeParams(kv, "UTF-8");
    }

    /**
     * Skips entries whose key or value is null, URL-encodes both sides and joins the pairs with
     * "&". For example, {q="a b", n=null} gives "q=a+b". A null or empty map gives "".
     */
    public static String encodeParams(Map<String, String> params, String paramsEncoding) {
        if (params != null && !params.isEmpty()) {
            StringBuilder encodedParams = new StringBuilder();
            boolean isFirst = true;
            for (String key : params.keySet()) {
                if (key == null || params.get(key) == null) {
                    continue;
                }
                if (isFirst) {
                    isFirst = false;
                } else {
                    encodedParams.append("&");
                }
                try {
                    encodedParams.append(URLEncoder.encode(key, paramsEncoding));
                    encodedParams.append("=");
                    encodedParams.append(URLEncoder.encode(params.get(key), paramsEncoding));
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
            }
            return encodedParams.toString();
        }
        return "";
    }

}
