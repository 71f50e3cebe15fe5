// Stand-in for the AppsFlyer SDK 4.x/5.x (trackEvent was removed in 6.x): in-app events are kept in memory
// for the running process instead of being sent to AppsFlyer.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventValues == null ? eventName : eventName + eventValues);
    }
}
