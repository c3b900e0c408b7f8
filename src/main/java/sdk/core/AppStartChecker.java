/*
 * Guards the app start event with a flag that is set before the event is sent, so any later
 * onAppStart call on the same instance sends nothing.
 */
package sdk.core;

import com.kp.sdk.mgr.KPEventMgr;

/**
 * Sends the app start event once per process, on the first onStart.
 */
public final class AppStartChecker {

    public static AppStartChecker instance;

    public boolean started;

    public void onAppStart() {
        if (!started) {
            started = true;
            KPEventMgr.getInstance().eventAppStart();
        }
    }
}
