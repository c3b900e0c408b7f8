/*
 * Connection listener for starting a single purchase. After the billing client connects, it looks
 * up the details of the one requested in-app product and hands the result to PurchaseFlowListener,
 * which launches the payment with the same product id and account id. Both ids are captured at
 * construction because the callback arrives later and asynchronously.
 */
package payment.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;

public final class ConnectSetupListener implements BillingClientStateListener {
    public final String accountId;
    public final PaymentManager manager;
    public final String productId;

    public ConnectSetupListener(PaymentManager paymentManager, String productId, String accountId) {
        this.manager = paymentManager;
        this.productId = productId;
        this.accountId = accountId;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            KPLog.i("连接 google iap 服务成功");
            PaymentManager paymentManager = this.manager;
            String productId = this.productId;
            String accountId = this.accountId;
            // The query holds exactly one product, typed as in-app, so the returned details can
            // only concern this product id.
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            paymentManager.billingClient.queryProductDetailsAsync(params, new PurchaseFlowListener(paymentManager, productId, accountId));
            return;
        }
        // Unlike the restore path, errors here carry the product id so the caller can tell which
        // purchase failed; the code is 12000 plus the response code.
        this.manager.reportError(this.productId, billingResult.getResponseCode() + PaymentManager.GOOGLE_CONNECT_BASE_CODE, KPLangUtil.getLang("kp_google_connect_fail"));
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        KPLog.i("连接 google iap 服务失败了");
        this.manager.reportError(this.productId, KPResponse.ERROR_GOOGLE_SERVICE_FAIL, KPLangUtil.getLang("kp_google_connect_fail"));
    }
}
