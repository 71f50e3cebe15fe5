/*
 * Sends HTTP GET requests through one app-wide Volley queue whose transport is an OkHttp client
 * with 20-second connect, write and read timeouts. Callers get the lazily created singleton and
 * pass a URL with optional parameters, and the body comes back through a RequestCallback of
 * String. Each request carries a User-Agent header whenever UserAgentManager has a non-empty one.
 */
package com.jalrivio.easy.clean.cache.net2;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.core.UserAgentManager;
import com.jalrivio.easy.clean.cache.net2.http.GetRequest;
import com.jalrivio.easy.clean.cache.net2.http.OkHttpAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {

    private Context context;
    private RequestQueue client;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed client.
     */
    private volatile static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private ApiClient() {
        context = CleanApp.getInstance();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        client = Volley.newRequestQueue(context, new OkHttpAdapter(okHttpClient));
    }

    /**
     * Builds a new map for each request, and leaves out an empty User-Agent rather than sending it
     * blank.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String userAgent = UserAgentManager.getInstance().getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    public void get(String url, RequestCallback<String> callback) {
        get(url, null, callback);
    }

    public void get(String url, Map<String, String> params, RequestCallback<String> callback) {
        String param = ApiHelper.toQuery(params);
        if (!TextUtils.isEmpty(param)) {
            if (url.indexOf("?") > 0) {
                url += ("&" + param);
            } else {
                url += ("?" + param);
            }
        }
        // The request has a null body and only runs once it is added to the shared queue.
        GetRequest request = new GetRequest(Request.Method.GET, url, getHeaders(), null, callback);
        client.add(request);
    }

}
