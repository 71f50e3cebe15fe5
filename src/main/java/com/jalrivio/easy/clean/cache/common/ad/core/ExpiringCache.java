/*
 * A FIFO store with a time limit, kept in a LinkedHashMap in insertion order. put and add stamp
 * each entry with the current time plus ttlMs but never evict. containsKey, isEmpty and get call
 * evict first, so expired entries never count or get returned.
 */
package com.jalrivio.easy.clean.cache.common.ad.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entries live for ttlMs after they were put. get() hands out (and removes) the oldest live
 * entry; add() files an entry under a key of its own.
 */
public class ExpiringCache<K, V> {
    private final long ttlMs;
    /**
     * Keyed by Object so the fresh new Object() keys from add, which equal no other key, can sit
     * beside caller keys of type K.
     */
    private final Map<Object, Entry<V>> entries = new LinkedHashMap<>();

    public ExpiringCache(long ttlMs) {
        this.ttlMs = ttlMs;
    }

    public void put(K key, V value) {
        // Removing first moves a re-put key to the end of the order; a plain put on LinkedHashMap
        // would keep its old place.
        entries.remove(key);
        entries.put(key, new Entry<>(value, System.currentTimeMillis() + ttlMs));
    }

    public void add(V value) {
        entries.put(new Object(), new Entry<>(value, System.currentTimeMillis() + ttlMs));
    }

    public boolean containsKey(K key) {
        evict();
        return entries.containsKey(key);
    }

    public boolean isEmpty() {
        evict();
        return entries.isEmpty();
    }

    public V get() {
        evict();
        Iterator<Entry<V>> it = entries.values().iterator();
        if (!it.hasNext()) {
            // Null means no live entry remained after eviction, so a stored null value cannot be
            // told apart from an empty cache.
            return null;
        }
        V value = it.next().value;
        it.remove();
        return value;
    }

    private void evict() {
        long now = System.currentTimeMillis();
        // Uses <=, so put at 1000 with ttlMs 500 expires at 1500 and a read at 1500 drops it;
        // ttlMs 0 makes an entry dead at the next read.
        entries.values().removeIf(entry -> entry.expiresAt <= now);
    }

    private static class Entry<V> {
        final V value;
        final long expiresAt;

        Entry(V value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }
}
