package com.jalrivio.easy.clean.cache.ad.oceanengine.http;

import com.bytedance.sdk.openadsdk.IHttpStack;

/**
 * The network stack handed to the Pangle SDK at init.
 */
public class TTHttpStack implements IHttpStack {
}
