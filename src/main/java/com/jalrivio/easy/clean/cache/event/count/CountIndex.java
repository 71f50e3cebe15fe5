package com.jalrivio.easy.clean.cache.event.count;

/**
 * Mutable position holder; the constructor accepts any int, including negatives.
 */
public class CountIndex {
    public int position;

    public CountIndex(int position) {
        this.position = position;
    }
}
