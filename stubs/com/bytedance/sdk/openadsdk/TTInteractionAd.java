// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTInteractionAd {
    void setAdInteractionListener(AdInteractionListener listener);

    void showInteractionAd(Activity activity);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
