package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the virus clean's level changes.
 */
public class VirusCleanStateEvent {
}
