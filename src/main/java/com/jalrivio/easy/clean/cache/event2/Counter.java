package com.jalrivio.easy.clean.cache.event2;

/**
 * Declares no fields or methods, so an instance carries no state.
 */
public class Counter {
}
