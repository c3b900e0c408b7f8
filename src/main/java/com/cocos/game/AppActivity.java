/*
 * Forwards each lifecycle callback, new intents, activity results and permission results to the
 * SDK's static hooks, and passes the resume, pause and destroy steps with the activity to the ad
 * SDK as well. onCreate marks this activity as current in the activity tracker and readies the
 * service wrapper. Once per process it registers the tracker for application-wide lifecycle events
 * and starts the script bridge, and the static bridgeReady flag enforces that once across activity
 * instances.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cocos.service.SDKWrapper;
import com.kp.ad.KPADSDK;
import com.kp.sdk.KPSDK;

/**
 * The launcher activity: the engine template's part (engine init, the script bridge) and the
 * SDK's lifecycle hooks.
 */
public class AppActivity extends Activity {

    /**
     * Static, so it survives a recreated activity and stays true until the process ends; it is set
     * before the work it guards.
     */
    static boolean bridgeReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called by hand because the tracker is registered only below, after this activity's
        // created event has already gone by, so on the first launch the tracker would otherwise
        // never see the launcher.
        MyActivityManager.getInstance().onActivityCreated(this, savedInstanceState);
        SDKWrapper.shared().init(this);
        KPSDK.onCreate();
        // The script bridge and the SDK init run once per process; a recreated activity keeps them.
        if (!bridgeReady) {
            bridgeReady = true;
            getApplication().registerActivityLifecycleCallbacks(MyActivityManager.getInstance());
            JsbBridgeEntry.init();
        }
        // A cold start from a push notification: the SDK's lifecycle tracker passes on only the
        // intents of activities under the app package, so the launcher hands its own as
        // onNewIntent does.
        KPSDK.onNewIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        KPSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KPSDK.onResume();
        KPADSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KPSDK.onPause();
        KPADSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KPSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KPSDK.onDestroy();
        KPADSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KPSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KPSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KPSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
