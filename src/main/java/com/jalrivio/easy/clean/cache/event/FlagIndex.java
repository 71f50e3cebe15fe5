package com.jalrivio.easy.clean.cache.event;

/**
 * Declares no members; instances carry no index or flag.
 */
public class FlagIndex {
}
