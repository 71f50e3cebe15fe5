/*
 * Tracks the most recently resumed activity through the lifecycle callbacks. It holds the activity
 * weakly so a finished activity can still be collected.
 */
package com.jalrivio.easy.clean.cache.common.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front, for ads that need an activity to load on. The application
 * registers it at start.
 */
public class AppSession implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly; it only learns about activities once it is registered for lifecycle
     * callbacks.
     */
    private static final AppSession instance = new AppSession();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static AppSession getInstance() {
        return instance;
    }

    /**
     * Null before any resume, after the tracked activity is destroyed, or once the collector
     * clears the reference.
     */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying an older activity after another has resumed leaves
        // the newer one tracked.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
