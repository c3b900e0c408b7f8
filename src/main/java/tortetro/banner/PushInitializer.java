/*
 * Prepares shared SDK state once the application exists. It registers the activity lifecycle
 * tracker, initializes KPLog, creates the review-flag and product-cache holders if they are
 * absent, and restores saved push message ids. Read and click ids stored as two JSON-array
 * preferences are added to PushMessageMgr's pending collections. Push setup then runs only while
 * the bridge reports push as enabled.
 */
package tortetro.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.kp.sdk.utils.ActivityLifecycleTracker;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.Collection;

import app.analytics.PushManager;
import sdk.core.ProductCacheHolder;
import sdk.core.PushBridgeState;
import sdk.core.PushMessageMgr;
import sdk.core.ReviewFlagHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SDK 初始化器（生命週期、日誌、推播）.
 *
 */
public final class PushInitializer {
    /**
     * Set by init from the application; the pending-id restore below runs only when it is
     * non-null.
     */
    public static Context appContext;

    public static Activity currentActivity;

    public static void init(final Application application){
        //----------
        if( null == ActivityLifecycleTracker.instance ) {
            // The tracker is created only if none exists yet, but registration happens on every
            // call of init.
            ActivityLifecycleTracker.instance = new ActivityLifecycleTracker();
        }
        application.registerActivityLifecycleCallbacks( ActivityLifecycleTracker.instance );
        //----------
        PushInitializer.appContext = application.getApplicationContext();
        KPLog.init(false, "KPLog");
        if (null == ReviewFlagHolder.instance) {
            ReviewFlagHolder.instance = new ReviewFlagHolder();
        }
        if( null == ProductCacheHolder.instance ) {
            ProductCacheHolder.instance = new ProductCacheHolder();
        }
        //----------
        PushMessageMgr messageMgr = PushMessageMgr.getInstance();
        if (PushInitializer.appContext != null) {
            Collection<String> readIds = new ArrayList<String>();
            // The ids are stored as a JSON array of strings, for example ["a1","b2"]. A missing
            // key yields "", which leaves nothing to load.
            String jsonRead = KPSharedPreferencesUtil.getString(PushInitializer.appContext, "SharedPreferences_Push_Pending_Read_Ids", "");
            if (!KPStrUtil.isEmpty(jsonRead)) {
                try {
                    JSONArray arr = new JSONArray(jsonRead);
                    for (int i = 0; i < arr.length(); i++) {
                        // Empty entries are dropped, so ["a1","","b2"] loads a1 and b2.
                        String s = arr.optString(i);
                        if (!KPStrUtil.isEmpty(s)) {
                            readIds.add(s);
                        }
                    }
                } catch (JSONException e) {
                    // Text that does not parse fails when the array is built, so nothing is added
                    // and loading goes on to the click ids.
                    e.printStackTrace();
                }
            }
            // The ids are added to whatever the manager already holds, and the saved preferences
            // are left unchanged here.
            messageMgr.pendingReadIds.addAll(readIds);
            Collection<String> clickIds = new ArrayList<String>();
            String jsonClick = KPSharedPreferencesUtil.getString(PushInitializer.appContext, "SharedPreferences_Push_Pending_Click_Ids", "");
            if (!KPStrUtil.isEmpty(jsonClick)) {
                try {
                    JSONArray arr = new JSONArray(jsonClick);
                    for (int i = 0; i < arr.length(); i++) {
                        String s = arr.optString(i);
                        if (!KPStrUtil.isEmpty(s)) {
                            clickIds.add(s);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            messageMgr.pendingClickIds.addAll(clickIds);
        }

        // Firebase may be missing at runtime; push init failures must not crash the app.
        PushBridgeState bridge = messageMgr.bridge;
        // If a class is missing, pushEnabled is switched off so later checks skip push. Any other
        // exception is only logged and leaves the flag on.
        if (bridge.pushEnabled) {
            try {
                PushManager.getInstance().init(application);
            } catch (NoClassDefFoundError e) {
                KPLog.e("KPPushBridge", "Firebase class not found during init: " + e.getMessage());
                bridge.pushEnabled = false;
            } catch (Exception e) {
                KPLog.e("KPPushBridge", "Failed to init Firebase push: " + e.getMessage());
            }
        }
    }
}
