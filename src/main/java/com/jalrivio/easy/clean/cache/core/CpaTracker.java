package com.jalrivio.easy.clean.cache.core;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.helper.EventTracker;

/**
 * Conversion (CPA) events. Event 3 is a splash ad shown.
 */
public class CpaTracker {
    private static final CpaTracker instance = new CpaTracker();

    public static CpaTracker getInstance() {
        return instance;
    }

    public void trackEvent3() {
        EventTracker.trackEvent(CleanApp.getInstance(), "cpa_event_3");
    }
}
