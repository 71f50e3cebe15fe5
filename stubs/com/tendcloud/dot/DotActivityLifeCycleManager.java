// Stand-in for TalkingData's activity life-cycle tracking (com.tendcloud.dot, a vendor jar): remembers the
// activity last resumed; nothing is sent.
package com.tendcloud.dot;

import android.app.Activity;
import android.os.Bundle;

public class DotActivityLifeCycleManager {
    private static final DotActivityLifeCycleManager instance = new DotActivityLifeCycleManager();

    private String resumedActivity;

    public static DotActivityLifeCycleManager getInstance() {
        return instance;
    }

    public void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void dispatchActivityStarted(Activity activity) {
    }

    public void dispatchActivityResumed(Activity activity) {
        resumedActivity = activity.getClass().getName();
    }

    public void dispatchActivityPaused(Activity activity) {
        if (activity.getClass().getName().equals(resumedActivity)) {
            resumedActivity = null;
        }
    }

    public void dispatchActivityStopped(Activity activity) {
    }

    public void dispatchActivityDestroyed(Activity activity) {
    }
}
