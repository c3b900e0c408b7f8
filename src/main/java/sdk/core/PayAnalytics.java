/*
 * Sends purchase analytics events to the server through KPHttpMgr.trackRequest. reportPurchase
 * builds an event body from an order map and the product's price. It sends first_purchase once per
 * install, guarded by a shared-preferences flag, and then sends purchase_complete every time.
 */
package sdk.core;

import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPProductModel;
import com.kp.sdk.utils.KPSharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import tortetro.banner.PushInitializer;

public final class PayAnalytics {
    public static PayAnalytics instance;

    public long lastTrackTime = 0;

    public static PayAnalytics getInstance() {
        if (instance == null) {
            instance = new PayAnalytics();
        }
        return instance;
    }

    public static void trackEvent(String event, Map<String, Object> properties) {
        // Exceptions and Errors are printed and swallowed, so a tracking failure does not reach
        // the caller.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("event", event);
            map.put("properties", properties);

            KPHttpMgr.getInstance().trackRequest(map, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    public static void reportPurchase(HashMap orderInfo) {
        String orderId = (String) orderInfo.get("orderId");
        String productId = (String) orderInfo.get("productId");
        String payType = (String) orderInfo.get("payType");

        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("product_id", productId);
        map.put("payment_method", payType);

        // If the product is missing from cnProducts or its price is not numeric, the exception is
        // caught and the event goes out without an amount; a kpPrice of "4.99" becomes 4.99.
        KPProductModel productModel = KPAppData.getInstance().cnProducts.get(productId);
        try {
            map.put("amount", Double.parseDouble(productModel.kpPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first purchase is tracked once per install
        if (!KPSharedPreferencesUtil.getBoolean(PushInitializer.appContext, "first_purchase", false)) {
            trackEvent("first_purchase", map);

            KPSharedPreferencesUtil.setBoolean(PushInitializer.appContext, "first_purchase", true);
        }
        trackEvent("purchase_complete", map);
    }
}
