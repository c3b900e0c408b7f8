/*
 * Sends a purchase event to Singular when Singular is switched on in the app data. Calls with an
 * empty currency, or a price of zero or less, are dropped. Any error while building or sending the
 * event is only printed.
 */
package tortetro.analytics;

import com.android.billingclient.api.Purchase;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPStrUtil;
import com.singular.sdk.Singular;

import org.json.JSONObject;

public final class PurchaseTracker {
    public static PurchaseTracker instance;

    public synchronized static PurchaseTracker getInstance() {
        if (instance == null) {
            instance = new PurchaseTracker();
        }
        return instance;
    }

    public static void trackPurchase(String currency, String orderId, String productId, double price, Purchase purchase) {
        if (!KPAppData.getInstance().isUseSingular) return;
        // For example, a price of 0.0 or a null currency sends nothing.
        if (KPStrUtil.isEmpty(currency) || price <= 0) return;
        try {
            JSONObject params = new JSONObject();
            params.put("product_id", productId);
            params.put("price", price);
            params.put("currency", currency);
            params.put("product_name", productId);
            params.put("order_id", orderId);
            Singular.eventJSON("first_purchase", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
