package com.jalrivio.easy.clean.cache.encode;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the app's native request/response cipher (libencode). It speaks the plainest
 * reversible encoding, the same one the local backend stand-in (backend.BackendServer) speaks:
 * a request is Base64 of a JSON object {"method", "url", "params": {..}, "headers": {..}}; a
 * server payload arrives already Base64-decoded by the caller and is plain UTF-8 JSON, so it is
 * handed back unchanged. The key material passed in is not used.
 */
public class JNIUtils {

    public static String startEncript(Context context, int[] keys, String extra, String method, String url,
                                      String[] params, String[] headers, String[] extras, int[] flags, int mode) {
        try {
            JSONObject request = new JSONObject();
            request.put("method", method);
            request.put("url", url);
            request.put("params", toObject(params));
            request.put("headers", toObject(headers));
            return Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            return null;
        }
    }

    public static byte[] decodeServerData(Context context, byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    private static JSONObject toObject(String[] keyValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            object.put(keyValues[i], keyValues[i + 1]);
        }
        return object;
    }
}
