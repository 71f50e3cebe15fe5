// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
