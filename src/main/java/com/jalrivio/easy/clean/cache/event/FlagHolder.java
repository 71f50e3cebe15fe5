package com.jalrivio.easy.clean.cache.event;

/**
 * An empty class; instances hold no flag or other state.
 */
public class FlagHolder {
}
