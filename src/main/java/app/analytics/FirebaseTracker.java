/*
 * Sends analytics events to Firebase Analytics through one shared instance. Each logging method
 * first checks the app-wide isUseFirebaseAnalytics flag, so nothing is sent when that flag is off.
 * Generic events are built by copying JSON fields into a Bundle, and purchase events are built
 * from fixed item, value and currency parameters. getInstance must run after
 * PushInitializer.appContext is set, because the Firebase instance is created from that context.
 */
package app.analytics;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPStrUtil;

import tortetro.banner.PushInitializer;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FirebaseTracker {
    public static FirebaseTracker instance;

    public boolean enabled;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Lazily creates the singleton and binds its FirebaseAnalytics handle once; synchronized so
     * two threads cannot create two trackers.
     */
    public static synchronized FirebaseTracker getInstance() {
        if (FirebaseTracker.instance == null) {
            FirebaseTracker.instance = new FirebaseTracker();
            FirebaseTracker.instance.firebaseAnalytics = FirebaseAnalytics.getInstance(PushInitializer.appContext);
        }

        return FirebaseTracker.instance;
    }

    public final void logEvent(String event, JSONObject eventValues) {
        if (!KPAppData.getInstance().isUseFirebaseAnalytics) return;

        Bundle params = new Bundle();
        try {
            // Only String, Integer, Boolean, Double and Long values are copied, and nested
            // objects, arrays and other types are skipped. For example,
            // {"level":3,"name":"a","tags":[1]} becomes level=3 as an int and name="a". A null
            // eventValues throws here and is swallowed, and the event is still sent with an empty
            // bundle.
            Iterator<String> keys = eventValues.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                Object v = eventValues.opt(k);

                if (v instanceof String) {
                    params.putString(k, (String) v);
                } else if (v instanceof Integer) {
                    params.putInt(k, (Integer) v);
                } else if (v instanceof Boolean) {
                    params.putBoolean(k, (Boolean) v);
                } else if (v instanceof Double) {
                    params.putDouble(k, (Double) v);
                } else if (v instanceof Long) {
                    params.putLong(k, (Long) v);
                } else if (v instanceof JSONArray) {
                    // JSONArray values are not added to the bundle
                }
            }
        } catch (Exception ignored) {
        }
        this.firebaseAnalytics.logEvent(event, params);
    }

    public final void logPurchase(String currency, String productId, double productPrice, Purchase purchase) {
        if (!KPAppData.getInstance().isUseFirebaseAnalytics) return;
        // Rejects an empty currency, a null purchase and any price not above zero; the negated
        // comparison also rejects NaN, since NaN > 0 is false.
        if (KPStrUtil.isEmpty(currency) || !(productPrice > 0) || purchase == null) {
            return;
        }

        Bundle params = new Bundle();
        // The product id fills item id, name and category alike.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, productId);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, productId);
        params.putDouble(FirebaseAnalytics.Param.VALUE, productPrice);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
    }

    public final void logFirstPurchase(String currency, String productId, double productPrice, Purchase purchase) {
        if (!KPAppData.getInstance().isUseFirebaseAnalytics) return;
        if (KPStrUtil.isEmpty(currency) || !(productPrice > 0) || purchase == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, productId);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, productId);
        params.putDouble(FirebaseAnalytics.Param.VALUE, productPrice);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        // Same checks and parameters as logPurchase, but logged under the custom event name
        // first_purchase instead of the standard purchase event.
        this.firebaseAnalytics.logEvent("first_purchase", params);
    }
}
