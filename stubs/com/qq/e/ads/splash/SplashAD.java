// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qq.e.comm.StandInLoad;
import com.qq.e.comm.util.AdError;

import adstandin.StandInCreative;

/** A splash with a skip button; it is dismissed 5 s after it was presented. */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandInCreative.post(() -> {
            AdError error = StandInLoad.check(posId);
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(ViewGroup container) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button skip = new Button(activity);
        skip.setText("Skip");
        skip.setOnClickListener(v -> dismiss());
        layout.addView(skip);
        layout.addView(StandInCreative.view(activity, StandInLoad.text(posId), () -> {
            listener.onADPresent();
            listener.onADExposure();
            StandInCreative.postDelayed(this::dismiss, 5000);
        }, listener::onADClicked));
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
