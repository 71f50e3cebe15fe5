package com.jalrivio.easy.clean.cache.event.count;

/**
 * Declares no fields or methods, so an instance carries no state.
 */
public class CountFlag {
}
