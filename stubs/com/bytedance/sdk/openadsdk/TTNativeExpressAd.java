// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {
    void setExpressInteractionListener(AdInteractionListener listener);

    void render();

    View getExpressAdView();

    void showInteractionExpressAd(Activity activity);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();

    interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
