// Stand-in for Umeng analytics (com.umeng.umsdk:analytics, not on Maven Central): the calls the app makes.
// Events are kept in memory for the running process instead of being sent to Umeng.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<String> events = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, new HashMap<>());
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(map == null || map.isEmpty() ? eventId : eventId + map);
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
