package com.jalrivio.easy.clean.cache.event2;

/**
 * Mutable holder for one flag, which stays false until assigned.
 */
public class BoolBox {
    public boolean enabled;
}
