/*
 * Receives the server's reply to an order request. On success it stores the order on the
 * GooglePayManager and points the shared PaymentManager singleton at this product, this order and
 * the manager's PayResultCallback. It then connects the billing client, and ConnectSetupListener
 * continues from there. On failure it reports status 10004 to the game's registered pay callback,
 * if one is set, and hides the loading overlay.
 */
package sdk.core;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.response.KPPayResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;

import app.response.model.PayOrderModel;
import payment.billing.ConnectSetupListener;
import payment.billing.PaymentManager;

public final class OrderResultCallback extends KPHttpResultCallback {

    public final GooglePayManager manager;

    public OrderResultCallback(GooglePayManager m) {
        this.manager = m;
    }

    @Override
    public final void result(HttpBaseModel model) {
        super.result(model);
        // Cleared before the outcome is checked, so a new order can be requested after either
        // branch.
        manager.requesting = false;
        if (model.success) {
            // The cast relies on the HTTP layer delivering a PayOrderModel for this request.
            manager.orderInfo = (PayOrderModel) model;
            String productId = manager.payModel.getProductId();
            String orderId = manager.orderInfo.orderId;
            PaymentManager paymentManager = PaymentManager.getInstance();
            Activity activity = KPUIUtil.getActivity();
            PayResultCallback payCallback = manager.payResultCallback;
            // Each order overwrites the singleton's activity, product, order and callback, so the
            // singleton tracks only the latest order.
            paymentManager.activity = activity;
            paymentManager.productId = productId;
            paymentManager.orderId = orderId;
            paymentManager.callback = payCallback;
            // Create the billing client once and reuse it
            if (paymentManager.billingClient == null) {
                paymentManager.billingClient = BillingClient.newBuilder(activity).setListener(paymentManager.purchaseListener)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .enableAutoServiceReconnection().build();
            }
            paymentManager.billingClient.startConnection(new ConnectSetupListener(paymentManager, productId, orderId));
        } else {
            String message = KPLangUtil.getLang("kp_pay_fail");
            KPLog.i("获取订单失败");
            KPPayModel payModel = manager.payModel;
            String productId;
            String gameOrderId;
            String orderExtra;
            // Without a pay model the response carries empty strings rather than nulls.
            if (payModel != null) {
                productId = payModel.getProductId();
                gameOrderId = manager.payModel.getGameOrderId();
                orderExtra = manager.payModel.getOrderExtra();
            } else {
                productId = "";
                orderExtra = "";
                gameOrderId = "";
            }
            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.payCallback != null) {
                KPPayResponse response = new KPPayResponse();
                response.orderExtra = orderExtra;
                response.gameOrderId = gameOrderId;
                response.productId = productId;
                response.isProduction = 0;
                response.setMsg(message);
                response.setStatus(10004);
                // Cleared after use so the game gets at most one result for this payment.
                registry.payCallback.result(response);
                registry.payCallback = null;
            }
            KPLoading.getInstance().hide();
        }
    }
}
