// Stand-in for the Facebook SDK: start-up switches; there is no SDK here to start or configure.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }
}
