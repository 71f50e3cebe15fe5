// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.StandInLoad;
import com.qq.e.comm.pi.AdData;

import adstandin.StandInCreative;

/** The SDK-drawn ad view: exposed once attached, clicked on tap. Stand-in ads are images (pattern 1). */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(StandInCreative.view(context, StandInLoad.text(posId),
                () -> listener.onADExposure(this), () -> listener.onADClicked(this)));
    }

    public AdData getBoundData() {
        return () -> 1;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void render() {
        StandInCreative.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
        removeAllViews();
    }
}
