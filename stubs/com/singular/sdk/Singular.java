// Stand-in for Singular: keeps logged events, revenues and ad revenues in static lists that tests read.
package com.singular.sdk;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Singular {
    /** Every event sent in this process, in order; tests read or clear it. */
    public static final List<LoggedEvent> loggedEvents = Collections.synchronizedList(new ArrayList<>());
    /** Every purchase revenue sent in this process, in order. */
    public static final List<LoggedRevenue> loggedRevenues = Collections.synchronizedList(new ArrayList<>());
    /** Every ad revenue sent in this process, in order. */
    public static final List<SingularAdData> loggedAdRevenues = Collections.synchronizedList(new ArrayList<>());

    private static volatile String customUserId;

    private Singular() {
    }

    /**
     * Only keeps a non-null custom user id; the API key and secret go unchecked and nothing is
     * sent, unlike Singular.
     */
    public static void init(Context context, SingularConfig config) {
        if (config.customUserId != null) {
            customUserId = config.customUserId;
        }
    }

    /**
     * Events and revenues are only recorded here, never sent to Singular.
     */
    public static void eventJSON(String name, JSONObject args) {
        loggedEvents.add(new LoggedEvent(name, args));
    }

    public static void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public static void unsetCustomUserId() {
        customUserId = null;
    }

    /** Test only: the custom user id now set, or null. */
    public static String getCustomUserIdForTest() {
        return customUserId;
    }

    public static void revenue(String currency, double amount, Purchase purchase) {
        loggedRevenues.add(new LoggedRevenue(currency, amount, purchase));
    }

    public static void adRevenue(SingularAdData data) {
        loggedAdRevenues.add(data);
    }

    public static final class LoggedEvent {
        public final String name;
        public final JSONObject args;

        LoggedEvent(String name, JSONObject args) {
            this.name = name;
            this.args = args;
        }
    }

    public static final class LoggedRevenue {
        public final String currency;
        public final double amount;
        public final Purchase purchase;

        LoggedRevenue(String currency, double amount, Purchase purchase) {
            this.currency = currency;
            this.amount = amount;
            this.purchase = purchase;
        }
    }
}
