/*
 * Checks the owned in-app purchases found after a restore connection. Each one in the purchased
 * state is reported as a success through PaymentManager.notifyResult. An error is reported when
 * the query failed, returned nothing, or found no purchased item.
 */
package payment.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.kp.sdk.utils.KPLangUtil;

import java.util.List;

public final class OwnedPurchasesCheckListener implements PurchasesResponseListener {
    public final PaymentManager manager;

    public OwnedPurchasesCheckListener(PaymentManager paymentManager) {
        this.manager = paymentManager;
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null && list.size() != 0) {
            boolean z = false;
            for (Purchase purchase : list) {
                // State 1 is the library's PURCHASED state; pending purchases are skipped.
                if (purchase != null && purchase.getPurchaseState() == 1) {
                    this.manager.notifyResult(true, "", "", purchase, PaymentManager.GOOGLE_SUCC_CODE);
                    z = true;
                }
            }
            // A non-empty list whose entries are all pending still counts as no owned purchase;
            // the response code there is 0, giving error code 12000.
            if (!z) {
                this.manager.reportError("", billingResult.getResponseCode() + PaymentManager.GOOGLE_CONNECT_BASE_CODE, KPLangUtil.getLang("kp_google_no_own"));
                return;
            }
            return;
        }
        this.manager.reportError("", billingResult.getResponseCode() + PaymentManager.GOOGLE_CONNECT_BASE_CODE, KPLangUtil.getLang("kp_google_no_own"));
    }
}
