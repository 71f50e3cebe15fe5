package com.jalrivio.easy.clean.cache.event.count;

/**
 * Posted by ScreenStateReceiver: position 0 when the screen turns on, 1 when it turns off, 2
 * when the user unlocks.
 */
public class ScreenStateEvent {
    public int position;

    public ScreenStateEvent(int position) {
        this.position = position;
    }
}
