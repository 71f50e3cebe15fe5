package com.jalrivio.easy.clean.cache.event2;

/**
 * Mutable holder for one int; the constructor stores any value unchecked.
 */
public class Index {
    public int index;

    public Index(int index) {
        this.index = index;
    }
}
