/*
 * Handles the result of consuming a purchase. A successful consume drops the purchase from the
 * manager's stored list, and in either case the optional callback is finished on the UI thread.
 */
package payment.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.utils.log.KPLog;

import sdk.core.ViewStackManager;

public final class ConsumeListener implements ConsumeResponseListener {
    public final PaymentManager manager;
    public final KPCommonCallback callback;
    public final Purchase purchase;

    public ConsumeListener(PaymentManager paymentManager, Purchase purchase, KPCommonCallback callback) {
        this.manager = paymentManager;
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override // com.android.billingclient.api.ConsumeResponseListener
    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            Log.i("game ", "消耗成功了");
            // Only on success, so a purchase that failed to consume stays in the list kept by
            // notifyResult.
            this.manager.purchases.remove(this.purchase);
        } else {
            Log.i("game ", "消耗失败了");
        }
        PaymentManager paymentManager = this.manager;
        // With no callback there is nothing to notify.
        if (this.callback == null) {
            paymentManager.getClass();
            return;
        }
        Activity activity = paymentManager.activity;
        // Without a stored activity, the current one from the view stack is used to reach the UI
        // thread.
        if (activity == null) {
            activity = ViewStackManager.getInstance().currentActivity;
            KPLog.i("activity = null");
        }
        activity.runOnUiThread(new CallbackFinisher(this.callback));
    }
}
