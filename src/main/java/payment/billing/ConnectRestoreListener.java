/*
 * Connection listener for restoring purchases. Once the billing client connects, it asks for the
 * owned in-app purchases and passes them to OwnedPurchasesCheckListener, which reports each one
 * through the shared PaymentManager. Setup failures and disconnects are reported as errors with an
 * empty product id, since no single product is involved.
 */
package payment.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.log.KPLog;

public final class ConnectRestoreListener implements BillingClientStateListener {
    public final PaymentManager manager;

    public ConnectRestoreListener(PaymentManager paymentManager) {
        this.manager = paymentManager;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            KPLog.i("连接 google iap 服务成功");
            PaymentManager paymentManager = this.manager;
            OwnedPurchasesCheckListener ownedListener = new OwnedPurchasesCheckListener(paymentManager);
            // Only in-app products are queried, so subscriptions are not restored here.
            paymentManager.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), ownedListener);
            return;
        }
        // The error code is the billing response code offset by 12000, e.g. a response of 3
        // becomes 12003.
        this.manager.reportError("", billingResult.getResponseCode() + PaymentManager.GOOGLE_CONNECT_BASE_CODE, KPLangUtil.getLang("kp_google_connect_fail"));
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        KPLog.i("连接 google iap 服务失败了");
        this.manager.reportError("", KPResponse.ERROR_GOOGLE_SERVICE_FAIL, KPLangUtil.getLang("kp_google_connect_fail"));
    }
}
