// Stand-in for Play services: answers the availability code a test set (SUCCESS by default).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Test only: the code isGooglePlayServicesAvailable answers, e.g. 1 for missing services. */
    public static void setAvailabilityForTest(int code) {
        availability = code;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Ignores the context and checks no device, unlike Play services.
        return availability;
    }
}
