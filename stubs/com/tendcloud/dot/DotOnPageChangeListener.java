// Stand-in for TalkingData's page-change tracking (com.tendcloud.dot, a vendor jar): hands back the
// listener it wraps.
package com.tendcloud.dot;

import android.support.v4.view.ViewPager;

public class DotOnPageChangeListener {
    public static ViewPager.OnPageChangeListener getDotOnPageChangeListener(ViewPager viewPager,
            ViewPager.OnPageChangeListener listener) {
        return listener;
    }
}
