// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

/** The network stack an app may hand to the SDK; the stand-in makes no requests. */
public interface IHttpStack {
}
