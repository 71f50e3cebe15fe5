package com.jalrivio.easy.clean.cache.event2;

/**
 * Asks the home to refresh its clean state; firstScan is true on the first open after install.
 */
public class RefreshCleanStateEvent {
    public boolean firstScan;
}
