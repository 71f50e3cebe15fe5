// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** No stand-in load yields one; the type exists for the app's full-screen render. */
public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
