package com.jalrivio.easy.clean.cache.event;

/**
 * Declares no members, so an instance accepts or stores nothing.
 */
public class FlagSink {
}
