// Stand-in for Facebook app events: keeps logged purchases and events in static lists that tests read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public final class AppEventsLogger {
    /** Every purchase logged in this process, in order (name is null). */
    public static final List<Logged> loggedPurchases = Collections.synchronizedList(new ArrayList<>());
    /** Every event logged in this process, in order (amount and currency are null). */
    public static final List<Logged> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored and every logger appends to the same static lists, unlike the
        // SDK's, which sends the events to Facebook.
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        loggedPurchases.add(new Logged(null, purchaseAmount, currency, copy(parameters)));
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new Logged(eventName, null, null, copy(parameters)));
    }

    private static Bundle copy(Bundle parameters) {
        return parameters == null ? null : new Bundle(parameters);
    }

    public static final class Logged {
        public final String name;
        public final BigDecimal amount;
        public final Currency currency;
        public final Bundle parameters;

        Logged(String name, BigDecimal amount, Currency currency, Bundle parameters) {
            this.name = name;
            this.amount = amount;
            this.currency = currency;
            this.parameters = parameters;
        }
    }
}
