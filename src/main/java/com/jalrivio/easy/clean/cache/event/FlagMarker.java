package com.jalrivio.easy.clean.cache.event;

/**
 * Declares no members, so every instance is interchangeable with another.
 */
public class FlagMarker {
}
