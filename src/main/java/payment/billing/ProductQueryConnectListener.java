/*
 * Connection listener for a catalog lookup. Once the billing client connects, it queries details
 * for every requested product id as an in-app product and lets ProductDetailsHandler dispatch the
 * models. A failed setup or a disconnect dispatches a null list with false instead.
 */
package payment.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.List;

import sdk.core.SdkController;

public final class ProductQueryConnectListener implements BillingClientStateListener {
    public final PaymentManager manager;
    /**
     * Expected to hold String product ids; each entry is cast when the query is built.
     */
    public final List productIds;

    public ProductQueryConnectListener(PaymentManager paymentManager, List productIds) {
        this.manager = paymentManager;
        this.productIds = productIds;
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        KPLog.i("连接 google iap 服务失败了");
        this.manager.getClass();
        SdkController.getInstance().dispatchProducts(null, false);
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            KPLog.i("连接 google iap 服务成功");
            KPLog.i("查询 google 商品信息");
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // One query entry per id, in list order, all typed as in-app.
            for (int i = 0; i < this.productIds.size(); i++) {
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId((String) this.productIds.get(i))
                        .setProductType("inapp").build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            this.manager.billingClient.queryProductDetailsAsync(params, new ProductDetailsHandler(this.manager));
        } else {
            // Any non-zero setup response gives the same failure dispatch as a disconnect, with no
            // error code passed on.
            this.manager.getClass();
            SdkController.getInstance().dispatchProducts(null, false);
        }
    }
}
