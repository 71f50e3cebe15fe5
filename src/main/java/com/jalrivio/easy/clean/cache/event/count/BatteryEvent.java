package com.jalrivio.easy.clean.cache.event.count;

/**
 * Posted by BatteryMonitor: value 0 when the charger connects, 1 when it disconnects, 2 when
 * the battery changes.
 */
public class BatteryEvent {
    public int value;

    public BatteryEvent(int value) {
        this.value = value;
    }
}
