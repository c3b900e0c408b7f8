/*
 * Sends app events to Facebook through one lazily built instance, which also holds a Firebase
 * Analytics handle. Both are created from PushInitializer.appContext on the first getInstance
 * call, so that context must already be set before any event is logged. The static events send an
 * empty bundle; logPurchase copies a map into one.
 */
package sdk.core;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import tortetro.banner.PushInitializer;

/**
 * Facebook and Firebase app events.
 */
public final class AnalyticsTracker {

    public static AnalyticsTracker instance;

    public FirebaseAnalytics analytics;
    public AppEventsLogger facebookLogger;

    /**
     * synchronized so two threads cannot each build an instance and its two SDK handles.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
            instance.analytics = FirebaseAnalytics.getInstance(PushInitializer.appContext);
            instance.facebookLogger = AppEventsLogger.newLogger(PushInitializer.appContext);
        }
        return instance;
    }

    public static void eventAppStart() {
        getInstance().facebookLogger.logEvent("app_start", new Bundle());
    }

    public static void login() {
        getInstance().facebookLogger.logEvent("login", new Bundle());
    }

    /**
     * The billing flow starts: the product's price details go to Facebook as a checkout.
     */
    public void logPurchase(HashMap<String, Object> info) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : info.entrySet()) {
            // Every value is turned into text by String.valueOf, so a number arrives as a string
            // and a null value as "null".
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        facebookLogger.logEvent("initiated_checkout", bundle);
    }
}
