/*
 * Sets the static applicationContext before calling the SDK's application hook, so code run from
 * that hook already finds it; the field stays null until onCreate runs.
 */
package com.kp.sdk.ui.widget;

import android.app.Application;
import android.content.Context;

import com.kp.sdk.KPSDK;

/**
 * The app's Application: keeps the application context and starts the SDK's application hook.
 */
public class KPApplication extends Application {

    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        KPSDK.applicationOnCreate(this);
    }
}
