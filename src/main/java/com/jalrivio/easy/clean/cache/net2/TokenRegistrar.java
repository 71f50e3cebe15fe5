/*
 * Registers a push device token with the backend. register builds a form of device id, numeric
 * provider type and token. It wraps that form in an ApiRequest that POSTs to /v1/token/create and
 * expects a PushResult, then queues it on this class's own Volley queue. That queue uses an OkHttp
 * transport with 20-second timeouts, and the singleton is created lazily under double-checked
 * locking.
 */
package com.jalrivio.easy.clean.cache.net2;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.core.UserAgentManager;
import com.jalrivio.easy.clean.cache.model.PushResult;
import com.jalrivio.easy.clean.cache.net2.http.ApiRequest;
import com.jalrivio.easy.clean.cache.net2.http.OkHttpAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TokenRegistrar {

    /**
     * Like the other singletons here, this field is volatile.
     */
    private static volatile TokenRegistrar instance;

    public static TokenRegistrar getInstance() {
        if (instance == null) {
            synchronized (TokenRegistrar.class) {
                if (instance == null) {
                    instance = new TokenRegistrar();
                }
            }
        }
        return instance;
    }

    private Context context;
    private RequestQueue api;

    private TokenRegistrar() {
        context = CleanApp.getInstance();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        api = Volley.newRequestQueue(context, new OkHttpAdapter(client));
    }

    /**
     * The type is sent as its decimal string. BasePushManager.reportToken drops empty tokens
     * before this method is reached.
     */
    public void register(int type, String deviceToken, RequestCallback<PushResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", UserAgentManager.getInstance().getUserId());
        params.put("type", String.valueOf(type));
        params.put("device_token", deviceToken);
        // Headers are built fresh for each call, and the outcome reaches the callback as a
        // PushResult.
        ApiRequest request = new ApiRequest(context, "POST", "/v1/token/create",
                getHeaders(), null, params, callback, PushResult.class);
        api.add(request);
    }

    /**
     * Follows the same rule as ApiClient.getHeaders: User-Agent is added only when it is
     * non-empty.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String userAgent = UserAgentManager.getInstance().getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

}
