package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the video clean's level changes.
 */
public class VideoCleanStateEvent {
}
