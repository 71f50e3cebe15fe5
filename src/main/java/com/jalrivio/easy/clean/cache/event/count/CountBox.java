package com.jalrivio.easy.clean.cache.event.count;

/**
 * Mutable int holder; callers may change value freely after construction.
 */
public class CountBox {
    public int value;

    public CountBox(int value) {
        this.value = value;
    }
}
