package com.jalrivio.easy.clean.cache.event;

/**
 * No fields or methods are declared, so instances have no state.
 */
public class FlagState {
}
