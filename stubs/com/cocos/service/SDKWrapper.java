// Stand-in for the Cocos engine: keeps the game activity the engine was started with.
package com.cocos.service;

import android.app.Activity;

public final class SDKWrapper {
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    private volatile Activity activity;

    private SDKWrapper() {
    }

    public static SDKWrapper shared() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
