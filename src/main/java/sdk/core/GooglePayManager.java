/*
 * Holds the state of one Google Play purchase: the in-flight flag, the game's pay request and the
 * server order, plus two callbacks bound to this instance. queryGoogleOrder starts the server-side
 * order check, and both the status lookup and the purchase result call it.
 */
package sdk.core;

import app.response.model.PayOrderModel;

import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.ui.widget.KPLoading;

import java.util.Map;

public final class GooglePayManager {
    public static GooglePayManager instance;

    public static int requestId;

    public boolean requesting;
    public KPPayModel payModel;
    public PayOrderModel orderInfo;

    public final PayResultCallback payResultCallback = new PayResultCallback(this);

    public final OrderResultCallback orderResultCallback = new OrderResultCallback(this);

    public static void queryGoogleOrder(GooglePayManager manager, Map data) {

        String extra = (String) data.get("extra");
        String marketProductId = (String) data.get("marketProductId");

        // The loading overlay is shown only if the app opted into SDK loading.
        if (KPAppData.getInstance().isPayUseSDKLoading) {
            KPLoading.getInstance().show();
        }
        // The full map goes to the server, and extra and marketProductId, read above, travel with
        // it to PurchaseResultCallback.
        KPHttpMgr.getInstance().queryGoogleRequest(data, new PurchaseResultCallback(manager, data, extra, marketProductId));
    }
}
