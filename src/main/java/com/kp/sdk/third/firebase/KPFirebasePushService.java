/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to PushManager, but only while the
 * bridge on the PushMessageMgr singleton reports pushEnabled. onCreate registers the application,
 * onMessageReceived hands over incoming messages, and onNewToken stores new registration tokens
 * and uploads them. Each callback catches NoClassDefFoundError and clears pushEnabled. Because the
 * flag lives on the shared singleton, one such failure silences every later callback, while other
 * exceptions are only logged.
 */
package com.kp.sdk.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.log.KPLog;

import sdk.core.PushBridgeState;
import sdk.core.PushMessageMgr;

import app.analytics.PushManager;

public class KPFirebasePushService extends FirebaseMessagingService {

    private static final String TAG = "KPPushService";

    @Override
    public void onCreate() {
        super.onCreate();
        KPLog.i(TAG, "KPFirebasePushService onCreate");
        // Fetched on every callback instead of cached in a field, so a flag cleared by another
        // callback is seen at once.
        PushBridgeState bridge = PushMessageMgr.getInstance().bridge;
        // registerApplication runs on each creation of this service, so PushManager must tolerate
        // being bound more than once.
        if (bridge.pushEnabled) {
            try {
                PushManager.getInstance().registerApplication(this.getApplication());
            } catch (NoClassDefFoundError e) {
                KPLog.e("KPPushBridge", "Firebase class not found during bindApplication: " + e.getMessage());
                // Firebase is missing at runtime: stop forwarding to the push bridge
                bridge.pushEnabled = false;
            } catch (Exception e) {
                // A failure other than a missing class leaves pushEnabled true, so registration
                // runs again the next time the service is created.
                KPLog.e("KPPushBridge", "Failed to bind application: " + e.getMessage());
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        KPLog.i(TAG, "KPFirebasePushService onMessageReceived");
        PushBridgeState bridge = PushMessageMgr.getInstance().bridge;
        // A null message is ignored without logging an error.
        if (bridge.pushEnabled && remoteMessage != null) {
            try {
                PushManager.getInstance().handleMessage(remoteMessage);
            } catch (NoClassDefFoundError e) {
                KPLog.e("KPPushBridge", "Firebase class not found during onMessageReceived: " + e.getMessage());
                bridge.pushEnabled = false;
            } catch (Exception e) {
                // The message is not retried here.
                KPLog.e("KPPushBridge", "Failed to handle message received: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        KPLog.i(TAG, "KPFirebasePushService onNewToken");
        PushBridgeState bridge = PushMessageMgr.getInstance().bridge;
        if (bridge.pushEnabled) {
            try {
                PushManager pushManager = PushManager.getInstance();
                // Reads the Application stored on the PushManager singleton, not this service's
                // own context.
                Context context = pushManager.application;
                Context applicationContext;
                // PushManager.application may still be null if binding never succeeded; the token is
                // then neither stored nor synced in this callback.
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = null;
                }
                if (applicationContext != null && !TextUtils.isEmpty(token)) {
                    // The token is persisted before uploadToken runs. An empty token is ignored, so
                    // the previously stored one is kept.
                    KPSharedPreferencesUtil.setString(applicationContext, "SharedPreferences_Push_Fcm_Token", token);
                    KPLog.i("KPPush", "FCM token updated");
                    pushManager.uploadToken();
                }
            } catch (NoClassDefFoundError e) {
                KPLog.e("KPPushBridge", "Firebase class not found during onNewToken: " + e.getMessage());
                bridge.pushEnabled = false;
            } catch (Exception e) {
                // Any other failure, including one from uploadToken after the token was saved,
                // leaves the stored token in place and pushEnabled set.
                KPLog.e("KPPushBridge", "Failed to handle new token: " + e.getMessage());
            }
        }
    }
}
