package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the speed-up's level changes.
 */
public class SpeedCleanStateEvent {
}
