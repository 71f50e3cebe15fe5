package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the notification clean's level changes.
 */
public class NotificationCleanStateEvent {
}
