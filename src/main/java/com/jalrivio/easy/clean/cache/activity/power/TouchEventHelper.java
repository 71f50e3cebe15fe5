package com.jalrivio.easy.clean.cache.activity.power;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe to unlock on the lock pages: the page follows a horizontal drag, and a release past a
 * third of its width finishes the activity; a shorter drag springs back.
 */
public class TouchEventHelper {
    private final Activity activity;
    private float downX;

    public TouchEventHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when the event was used by the swipe.
     */
    public boolean handleTouch(MotionEvent event) {
        View content = activity.getWindow().getDecorView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, event.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getRawX() - downX;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && moved > content.getWidth() / 3f) {
                    activity.finish();
                } else {
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return false;
        }
    }
}
