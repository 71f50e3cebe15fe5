/*
 * Turns each Volley request into a blocking OkHttp call and turns the OkHttp response back into
 * Volley's HttpResponse. The URL first passes through toBackend, which can redirect it. Headers,
 * body and method come from the Volley request. Response headers and the body stream are handed
 * back unread for Volley to consume.
 */
package com.jalrivio.easy.clean.cache.net2.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Volley's HTTP stack on top of an OkHttpClient. When the setting "backend.url" (a system
 * property, e.g. http://127.0.0.1:8080) is set, every request goes to that scheme, host and port
 * with its own path and query; the app's fixed hosts are then never contacted.
 */
public class OkHttpAdapter extends BaseHttpStack {
    public static final String BACKEND_URL = "backend.url";

    private final OkHttpClient client;

    public OkHttpAdapter(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(toBackend(request.getUrl()));
        // Copies the request's headers into a new map, so additionalHeaders never change the
        // request's own map; on a shared name the additional value wins.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value with the same name.
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        // Only POST is mapped; every other method goes out as the builder's default GET.
        if (request.getMethod() == Request.Method.POST) {
            // OkHttp needs a body for POST, so an empty one is sent when the request has none.
            builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
        }
        Response response = client.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        if (response.body() == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // contentLength is -1 when the length is unknown, and is passed on as -1.
        return new HttpResponse(response.code(), responseHeaders,
                (int) response.body().contentLength(), response.body().byteStream());
    }

    static HttpUrl toBackend(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String backend = System.getProperty(BACKEND_URL);
        // With the property unset or empty the URL is used unchanged.
        if (TextUtils.isEmpty(backend)) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(backend);
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
