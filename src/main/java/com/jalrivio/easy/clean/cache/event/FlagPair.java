package com.jalrivio.easy.clean.cache.event;

/**
 * Holds no fields or methods; instances carry no pair of values.
 */
public class FlagPair {
}
