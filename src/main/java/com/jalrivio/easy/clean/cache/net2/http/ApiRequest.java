/*
 * Builds a Volley request for the app's backend. The constructor picks the method, joins BASE_URL,
 * path and query, and for POST encrypts the params into a JSON body once, up front. Volley later
 * reads headers and body through the overrides. It then calls parseNetworkResponse on a worker
 * thread and delivers the parsed result through deliverResponse or the error listener to the
 * RequestCallback.
 */
package com.jalrivio.easy.clean.cache.net2.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.jalrivio.easy.clean.cache.net2.ApiHelper;
import com.jalrivio.easy.clean.cache.net2.RequestCallback;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A call to the app's backend: path under BASE_URL, optional query, and for POST the params
 * encrypted into an EncryptedRequest JSON body. A reply with code 0 is decrypted and its "data"
 * parsed as type for onSuccess; anything else goes to onFailure.
 */
public class ApiRequest<T> extends Request<T> {
    public static final String BASE_URL = "https://api.config-cdn.example";

    private final Map<String, String> headers;
    private final RequestCallback<T> callback;
    private final Type type;
    private final byte[] body;

    public ApiRequest(Context context, String method, String path, Map<String, String> headers,
                      Map<String, String> query, Map<String, String> params, RequestCallback<T> callback, Type type) {
        // Only the exact string "POST" selects POST; any other value, including null, becomes GET.
        // Network and parse errors both reach onFailure through this listener.
        super("POST".equals(method) ? Method.POST : Method.GET, toUrl(path, query), error -> {
            if (callback != null) {
                callback.onFailure();
            }
        });
        this.headers = headers;
        this.callback = callback;
        this.type = type;
        // Built after super so that getUrl() already includes the query; non-POST requests carry
        // no body.
        this.body = "POST".equals(method) ? new Gson().toJson(ApiHelper.buildRequest(context,
                getUrl(), method, params, headers)).getBytes(StandardCharsets.UTF_8) : null;
        setShouldCache(false);
    }

    private static String toUrl(String path, Map<String, String> query) {
        String param = ApiHelper.toQuery(query);
        // Path "/config" with query a=1 gives BASE_URL + "/config?a=1"; an empty query adds no
        // "?".
        return BASE_URL + path + (TextUtils.isEmpty(param) ? "" : "?" + param);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // A null parse result becomes a ParseError, which Volley routes to the error listener and
        // so to onFailure.
        T result = ApiHelper.parseResponse(new String(response.data, StandardCharsets.UTF_8), type);
        if (result == null) {
            return Response.error(new ParseError(response));
        }
        // A null cache entry matches setShouldCache(false): nothing is stored.
        return Response.success(result, null);
    }

    @Override
    protected void deliverResponse(T response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
