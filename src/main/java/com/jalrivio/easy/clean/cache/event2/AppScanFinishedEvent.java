package com.jalrivio.easy.clean.cache.event2;

/**
 * Posted when the installed-app scan has finished.
 */
public class AppScanFinishedEvent {
}
