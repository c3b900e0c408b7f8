/*
 * Tracks a single current activity: an activity becomes current when it is created or resumed, and
 * destroying that same activity clears it, so getCurrentActivity can return null. One lazily built
 * instance is shared, and AppActivity both feeds it directly and registers it for the
 * application's lifecycle events.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity in front, as activities come and go.
 */
public class MyActivityManager implements Application.ActivityLifecycleCallbacks {

    private static MyActivityManager instance;

    private Activity currentActivity;

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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
        // Compared by identity, so an older activity's destroy that arrives after a newer one
        // resumed leaves the newer one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
