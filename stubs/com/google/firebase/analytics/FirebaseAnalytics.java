// Stand-in for Firebase analytics: keeps every logged event in a static list that tests read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    /** Every event logged in this process, in order; tests read or clear it. */
    public static final List<Logged> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only records the name and a copy of params; unlike Firebase, nothing is sent and names or
     * params are never checked.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new Logged(name, params == null ? null : new Bundle(params)));
    }

    public static final class Logged {
        public final String name;
        public final Bundle params;

        Logged(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }

    public static final class Event {
        public static final String PURCHASE = "purchase";

        private Event() {
        }
    }
}
