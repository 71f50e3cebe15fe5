package com.jalrivio.easy.clean.cache.event2;

/**
 * Posted when a full-screen ad closes; index tells which (1 after a job, 3 out of the app).
 */
public class InterstitialCloseEvent {
    public int index;

    public InterstitialCloseEvent(int index) {
        this.index = index;
    }
}
