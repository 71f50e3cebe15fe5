package com.jalrivio.easy.clean.cache.event.count;

/**
 * Posted every minute, on the system's time tick.
 */
public class TimeTickEvent {
}
