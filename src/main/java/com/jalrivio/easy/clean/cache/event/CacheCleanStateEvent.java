package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the junk clean's level changes.
 */
public class CacheCleanStateEvent {
}
