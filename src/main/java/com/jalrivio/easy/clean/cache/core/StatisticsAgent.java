package com.jalrivio.easy.clean.cache.core;

import android.content.Context;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

import java.util.Map;

/**
 * The app's own event statistics: each event is written to the log with its values.
 */
public class StatisticsAgent {
    private static final StatisticsAgent instance = new StatisticsAgent();

    private final ClassLogger logger = ClassLogger.forClass(StatisticsAgent.class);

    public static StatisticsAgent getInstance() {
        return instance;
    }

    public void onEvent(Context context, String eventId) {
        logger.d("event " + eventId);
    }

    public void onEventWithParams(Context context, String eventId, Map<String, Object> params) {
        logger.d("event " + eventId + " " + params);
    }
}
