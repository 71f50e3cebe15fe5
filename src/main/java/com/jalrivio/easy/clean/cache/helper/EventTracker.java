/*
 * Forwards each analytics event to three sinks in turn: MobclickAgent, AppsFlyer and
 * StatisticsAgent. The trackEvent overload without parameters delegates to trackEvent5, and the
 * overload with string parameters delegates to trackEventWithParams.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.jalrivio.easy.clean.cache.core.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    public static void trackEvent(Context context, String eventId) {
        trackEvent5(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> map) {
        trackEventWithParams(context, eventId, map);
    }

    public static void trackEvent5(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        // Appsflyer上报
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventId, null);
        // StatisticsAgent
        StatisticsAgent.getInstance().onEvent(context, eventId);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> map) {
        // AppsFlyer and StatisticsAgent take a Map<String, Object>, so the string map is copied
        // into one, while MobclickAgent still receives the original map. A null map throws here
        // before any sink is called.
        Map<String, Object> eventValues = new HashMap<>();
        for (String key : map.keySet()) {
            eventValues.put(key, map.get(key));
        }

        // 友盟上报
        MobclickAgent.onEvent(context, eventId, map);
        // Appsflyer上报
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventId, eventValues);
        // StatisticsAgent
        StatisticsAgent.getInstance().onEventWithParams(context, eventId, eventValues);
    }
}
