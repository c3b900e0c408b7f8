package payment.billing;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.message.PushInfo;
import sdk.core.AnalyticsTracker;

public final class PurchaseFlowListener implements ProductDetailsResponseListener {
    public final String accountId;
    public final PaymentManager manager;
    public final String productId;

    public PurchaseFlowListener(PaymentManager paymentManager, String productId, String accountId) {
        this.manager = paymentManager;
        this.productId = productId;
        this.accountId = accountId;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        // Checks run in order: a query failure gives 12000 plus the response code, an empty list
        // gives 12101, and a missing account id gives 10004.
        if (billingResult.getResponseCode() != 0) {
            PaymentManager paymentManager = this.manager;
            int responseCode = billingResult.getResponseCode();
            String str = this.productId;
            paymentManager.reportError(str, responseCode + PaymentManager.GOOGLE_CONNECT_BASE_CODE, KPLangUtil.getLang("kp_google_query_fail"));
            return;
        }
        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
        if (productDetailsList == null || productDetailsList.size() == 0) {
            this.manager.reportError(this.productId, 12101, KPLangUtil.getLang("kp_google_query_fail"));
            return;
        }
        String str2 = this.accountId;
        // The account id must be present because notifyResult later returns it as extra and
        // orderId and uses it to skip duplicate purchases.
        if (str2 == null || str2.length() == 0) {
            this.manager.reportError(this.productId, 10004, KPLangUtil.getLang("kp_pay_fail"));
            return;
        }
        Iterator<ProductDetails> it = productDetailsList.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            ProductDetails next = it.next();
            String productId = next.getProductId();
            // Ids are compared ignoring case; if no detail matches, the loop ends and nothing is
            // reported.
            if (!this.productId.equalsIgnoreCase(productId)) {
                continue;
            } else {
                PaymentManager paymentManager2 = this.manager;
                String str3 = this.accountId;
                paymentManager2.getClass();
                ArrayList arrayList = new ArrayList();
                arrayList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(next).build());
                // The flow is given only this one product.
                BillingFlowParams build = BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayList).setObfuscatedAccountId(str3).build();
                int responseCode2 = paymentManager2.billingClient.launchBillingFlow(paymentManager2.activity, build).getResponseCode();
                KPLog.i("启动 google 支付");
                // A launch failure is reported, but the price caching and tracking below still
                // run.
                if (responseCode2 != 0) {
                    paymentManager2.reportError(next.getProductId(), responseCode2 + 12000, KPLangUtil.getLang("kp_pay_fail"));
                }
                try {
                    // PushInfo fields are reused: key for product id, value for product type,
                    // extra for currency code, label for formatted price and tag for price micros.
                    PushInfo pushInfo = new PushInfo();
                    pushInfo.key = next.getProductId();
                    pushInfo.value = next.getProductType();
                    // If the offer details are missing, the exception ends this block before
                    // caching or tracking, but the launch has already happened.
                    pushInfo.extra = next.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    pushInfo.label = next.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    pushInfo.tag = "" + next.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    PushInfo pushInfo2 = pushInfo;
                    // Cached by product id so a later success for this product can add currency,
                    // formatted price and micros.
                    if (pushInfo.key != null) {
                        this.manager.productInfos.put(pushInfo2.key, pushInfo2);
                    }
                    KPLog.i("支付的次数计算");
                    // The tracking map skips empty fields, so missing prices simply leave keys
                    // out.
                    HashMap hashMap = new HashMap();
                    if (!KPStrUtil.isEmpty(pushInfo2.key)) {
                        hashMap.put("marketProductId", pushInfo2.key);
                    }

                    if (!KPStrUtil.isEmpty(pushInfo2.extra)) {
                        hashMap.put("currency", pushInfo2.extra);
                    }

                    if (!KPStrUtil.isEmpty(pushInfo2.label)) {
                        hashMap.put("formatterPrice", pushInfo2.label);
                    }

                    if (!KPStrUtil.isEmpty(pushInfo2.value)) {
                        hashMap.put("productType", pushInfo2.value);
                    }

                    if (!KPStrUtil.isEmpty(pushInfo2.tag)) {
                        hashMap.put("priceAmountMicros", pushInfo2.tag);
                    }

                    AnalyticsTracker.getInstance().logPurchase(hashMap);
                } catch (Exception | Error e) {
                    // price details and tracking are best effort
                }
                return;
            }
        }
    }
}
