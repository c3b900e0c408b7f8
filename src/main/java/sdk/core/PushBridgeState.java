/*
 * Checks once, when constructed, whether the Firebase Messaging class can be loaded. pushEnabled
 * starts true and is set to false if the lookup fails.
 */
package sdk.core;

import com.kp.sdk.utils.log.KPLog;

public final class PushBridgeState {
    public boolean pushEnabled = true;

    public PushBridgeState() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            KPLog.i("KPPushBridge", "Firebase push is available");
        } catch (ClassNotFoundException e) {
            KPLog.w("KPPushBridge", "Firebase classes not found, push feature will be disabled");
            pushEnabled = false;
        } catch (NoClassDefFoundError e) {
            KPLog.w("KPPushBridge", "Firebase classes not found (NoClassDefFoundError), push feature will be disabled");
            pushEnabled = false;
        }
    }
}
