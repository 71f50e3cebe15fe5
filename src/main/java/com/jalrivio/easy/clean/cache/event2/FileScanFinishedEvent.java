package com.jalrivio.easy.clean.cache.event2;

/**
 * Posted when a file scan has finished.
 */
public class FileScanFinishedEvent {
}
