package com.jalrivio.easy.clean.cache.event;

/**
 * An empty class: no fields, no methods, no state to set.
 */
public class FlagTag {
}
