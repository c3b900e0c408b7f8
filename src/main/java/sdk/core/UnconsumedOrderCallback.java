/*
 * Receives the outcome of a check for unconsumed orders. If any exist, the order map is handed to
 * GooglePayManager.queryGoogleOrder to resume verification. Otherwise the loading view is hidden
 * and the registered pay callback gets a failure with status 12108 and empty order fields. The
 * callback is then cleared so it is notified at most once.
 */
package sdk.core;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.response.KPPayResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.log.KPLog;

import java.util.Map;

public final class UnconsumedOrderCallback extends KPCommonCallback {
    public final GooglePayManager manager;

    public UnconsumedOrderCallback(GooglePayManager googlePayManager) {
        this.manager = googlePayManager;
    }

    @Override
    public final void message(boolean hasUnconsumed, Map<String, Object> orders) {
        super.message(hasUnconsumed, orders);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\u662f\u5426\u6709\u672a\u6d88\u8017\u8ba2\u5355\uff1a");
        stringBuilder.append(hasUnconsumed);
        KPLog.i(stringBuilder.toString());
        // orders must be non-null even when hasUnconsumed is false, because it is logged before
        // the branch.
        KPLog.i(orders.toString());
        if (hasUnconsumed) {
            GooglePayManager.queryGoogleOrder(manager, orders);
            return;
        }
        KPLoading.getInstance().hide();
        GooglePayManager googlePayManager = manager;
        googlePayManager.getClass();
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        if (callbackRegistry.payCallback != null) {
            KPPayResponse kPPayResponse = new KPPayResponse();
            kPPayResponse.orderExtra = "";
            kPPayResponse.gameOrderId = "";
            kPPayResponse.productId = "";
            kPPayResponse.isProduction = 0;
            kPPayResponse.setMsg("支付失败");
            kPPayResponse.setStatus(12108);
            callbackRegistry.payCallback.result(kPPayResponse);
            callbackRegistry.payCallback = null;
        }
    }
}
