/*
 * Wraps a Volley request whose reply body is decoded to text. Headers and params are passed in as
 * maps and handed back to Volley through the overrides. The decoded text reaches onSuccess through
 * deliverResponse, and errors reach onFailure through the listener given to super.
 */
package com.jalrivio.easy.clean.cache.net2.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrivio.easy.clean.cache.net2.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request that hands the body text of a 2xx reply to onSuccess; any error goes to
 * onFailure. Replies are not cached.
 */
public class GetRequest extends Request<String> {
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final RequestCallback<String> callback;

    public GetRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                      RequestCallback<String> callback) {
        // Volley calls this listener for network errors and for the ParseError below alike.
        super(method, url, error -> {
            if (callback != null) {
                callback.onFailure();
            }
        });
        this.headers = headers;
        this.params = params;
        this.callback = callback;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley reads these params into a form-encoded body for POST and PUT; for GET they are
        // not sent.
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when none is given.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
