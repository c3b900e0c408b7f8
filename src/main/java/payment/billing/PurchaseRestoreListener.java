/*
 * Restores owned purchases after an already-owned response; every purchase in the purchased state
 * is reported as a success with code 12000.
 */
package payment.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public final class PurchaseRestoreListener implements PurchasesResponseListener {
    public final PaymentManager manager;

    public PurchaseRestoreListener(PaymentManager paymentManager) {
        this.manager = paymentManager;
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // A failed query or a null list is ignored with no error reported, unlike in
        // OwnedPurchasesCheckListener.
        if (billingResult.getResponseCode() != 0 || list == null) {
            return;
        }
        for (Purchase purchase : list) {
            // State 1 is PURCHASED; pending ones are skipped.
            if (purchase != null && purchase.getPurchaseState() == 1) {
                this.manager.notifyResult(true, "", "", purchase, PaymentManager.GOOGLE_SUCC_CODE);
            }
        }
    }
}
