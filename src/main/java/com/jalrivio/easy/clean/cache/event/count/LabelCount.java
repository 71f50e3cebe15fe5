/*
 * Holds a name paired with an integer size, both publicly mutable.
 */
package com.jalrivio.easy.clean.cache.event.count;

public class LabelCount {
    public String name;
    public int size;

    public LabelCount(String name, int size) {
        this.name = name;
        this.size = size;
    }
}
