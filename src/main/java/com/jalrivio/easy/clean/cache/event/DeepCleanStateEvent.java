package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the deep speed-up's level changes.
 */
public class DeepCleanStateEvent {
}
