// Stand-in for TalkingData's click tracking (com.tendcloud.dot, a vendor jar): hands back the listener
// it wraps, so clicks reach the app unchanged.
package com.tendcloud.dot;

import android.view.View;

public class DotOnclickListener {
    public static View.OnClickListener getDotOnclickListener(View.OnClickListener listener) {
        return listener;
    }
}
