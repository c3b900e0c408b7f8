/*
 * Central billing state shared by the listeners in this package. It holds the billing client, the
 * activity used to launch flows, the result callback, a cache of price details keyed by product
 * id, and the purchases already reported. Listeners call notifyResult or reportError, which build
 * a result map and hand it to the callback. PurchaseUpdateListener reports each updated purchase,
 * or, when the item is already owned, queries owned purchases and restores them.
 */
package payment.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.message.PushInfo;

public final class PaymentManager {
    private static final String TYPE_INAPP = "inapp";
    /**
     * Success uses 12000, the same as the error base plus a response code of 0.
     */
    static final int GOOGLE_SUCC_CODE = 12000;
    static final int GOOGLE_CONNECT_BASE_CODE = 12000;

    public static PaymentManager instance = null;
    public KPCommonCallback callback;
    public Activity activity;
    public BillingClient billingClient;
    public final PurchaseUpdateListener purchaseListener;
    /**
     * Filled by PurchaseFlowListener with a PushInfo per product id; notifyResult reads it to add
     * currency and price fields to success results.
     */
    public final HashMap productInfos;
    public final ArrayList<Purchase> purchases;
    public String productId;
    /**
     * Only read on the failure path of notifyResult, which adds it to the map when not empty.
     */
    public String orderId;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }

        return instance;
    }

    public PaymentManager() {
        purchaseListener = new PurchaseUpdateListener(this);
        purchases = new ArrayList<>();
        productInfos = new HashMap();
    }

    public final void notifyResult(boolean success, final String productId, String reason, Purchase purchase, int code) {
        HashMap hashMap = new HashMap();
        if (success) {
            PushInfo pi;
            String orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            String productId2 = (String)purchase.getProducts().get(0);
            String id = purchase.getOrderId();
            // Purchase time is in milliseconds, so dividing by 1000 gives whole seconds, e.g.
            // 12345 becomes 12.
            long time = purchase.getPurchaseTime() / 1000L;
            String token = purchase.getPurchaseToken();
            String sign = purchase.getSignature();
            long state = (long)purchase.getPurchaseState();
            hashMap.put("extra", orderId);
            hashMap.put("marketProductId", productId2);
            hashMap.put("googleOrderId", id);
            hashMap.put("purchaseTime", time);
            hashMap.put("purchaseToken", token);
            hashMap.put("purchaseSign", sign);
            hashMap.put("purchaseState", state);
            hashMap.put("orderId", orderId);

            pi = (PushInfo) productInfos.get(productId2);
            if (pi != null) {
                if (!KPStrUtil.isEmpty(pi.extra)) {
                    hashMap.put("currency", pi.extra);
                }

                if (!KPStrUtil.isEmpty(pi.label)) {
                    hashMap.put("formatterPrice", pi.label);
                }

                if (!KPStrUtil.isEmpty(pi.tag)) {
                    hashMap.put("priceAmountMicros", pi.tag);
                }
            }

            // only remember the purchase if none with the same account id is stored yet
            Iterator<Purchase> iter = purchases.iterator();
            // Appends this purchase only when the loop runs out without finding a case-insensitive
            // account id match; an empty list always appends.
            while(true) {
                if (!iter.hasNext()) {
                    purchases.add(purchase);
                    break;
                }
                Purchase purchase2 = iter.next();
                if (purchase2.getAccountIdentifiers().getObfuscatedAccountId().equalsIgnoreCase(orderId)) {
                    break;
                }
            }
        } else {
            if (!KPStrUtil.isEmpty(productId)) {
                hashMap.put("marketProductId", productId);
            }

            if (!KPStrUtil.isEmpty(reason)) {
                hashMap.put("reason", reason);
            }

            if (!KPStrUtil.isEmpty(orderId)) {
                hashMap.put("orderId", orderId);
            }
        }

        // The code is always added, so both success and failure maps carry it; a null callback
        // drops the result.
        hashMap.put("code", code);
        if (callback != null) {
            callback.message(success, hashMap);
        }
    }

    public final void reportError(String productId, int code, String reason) {
        notifyResult(false, productId, reason, null, code);
    }

    public static final class PurchaseUpdateListener implements PurchasesUpdatedListener {
        public final PaymentManager manager;

        public PurchaseUpdateListener(PaymentManager paymentManager) {
            this.manager = paymentManager;
        }

        @Override // com.android.billingclient.api.PurchasesUpdatedListener
        public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == 0 && list != null) {
                KPLog.i("成功了");
                for (Purchase purchase : list) {
                    this.manager.notifyResult(true, "", "", purchase, 12000);
                }
                return;
            }
            // Code 7 is the library's already-owned response; instead of failing, the owned
            // purchases are queried and each purchased one is reported as a success.
            if (responseCode == 7) {
                KPLog.i("已经拥有了");
                PaymentManager paymentManager = this.manager;
                paymentManager.getClass();
                paymentManager.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(PaymentManager.TYPE_INAPP).build(), new PurchaseRestoreListener(paymentManager));
                return;
            }
            KPLog.i("支付失败了");
            // Other failures use the product id stored on the manager, with code 12000 plus the
            // response, e.g. a user cancel (1) gives 12001.
            this.manager.reportError(this.manager.productId, responseCode + 12000, KPLangUtil.getLang("kp_pay_fail"));
        }
    }
}
