package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the WeChat clean's or the APK clean's level changes.
 */
public class FileCleanStateEvent {
}
