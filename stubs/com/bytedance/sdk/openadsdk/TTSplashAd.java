// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
