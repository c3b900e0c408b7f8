package sdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.callback.KPDelayCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPEventAttr;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.response.KPPayResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.KPUIUtil;
import com.kp.sdk.utils.log.KPLog;
import com.singular.sdk.Singular;

import app.analytics.FirebaseTracker;
import app.response.model.PayQueryModel;
import tortetro.analytics.PurchaseTracker;
import tortetro.banner.PushInitializer;
import payment.billing.CallbackFinisher;
import payment.billing.ConsumeListener;
import payment.billing.PaymentManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public final class PurchaseResultCallback extends KPHttpResultCallback {
    /**
     * Kept so a retry can reissue the query with the same manager and extras; its payModel
     * supplies game order data on failure.
     */
    public final GooglePayManager manager;
    /**
     * Product details read by key for analytics; when this is null or empty, all revenue reporting
     * is skipped.
     */
    public final Map extras;
    public final String accountId;
    /**
     * Returned to the game on failure, and used to decide whether manager.payModel belongs to this
     * order.
     */
    public final String productId;

    public PurchaseResultCallback(GooglePayManager googlePayManager, Map extras, String accountId, String productId) {
        this.manager = googlePayManager;
        this.extras = extras;
        this.accountId = accountId;
        this.productId = productId;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);
        if (!httpBaseModel.success) {
            // Retry the order query a few times on transient server errors
            if (GooglePayManager.requestId++ < 3 && ("F10001".equalsIgnoreCase(httpBaseModel.errorCode) || "E1703".equalsIgnoreCase(httpBaseModel.errorCode) ||
                    "F1000".equalsIgnoreCase(httpBaseModel.errorCode) || "F-100".equalsIgnoreCase(httpBaseModel.errorCode))) {
                // Waits 5000 ms, then queries again with the same manager and extras; nothing else
                // runs here, so the retry's own callback handles the next result.
                KPUIUtil.delay(5000, new KPDelayCallback() {
                    @Override
                    public final void result() {
                        GooglePayManager.queryGoogleOrder(manager, extras);
                    }
                });
                return;
            }
            // Reset so that the next order starts with its full set of retries.
            GooglePayManager.requestId = 0;
            KPLoading.getInstance().hide();
            String gameOrderId = "";
            KPPayModel kPPayModel = manager.payModel;
            // The payModel fields are used only when its product id matches productId, ignoring
            // case; otherwise the response carries empty strings.
            if (kPPayModel != null && kPPayModel.getProductId().equalsIgnoreCase(productId)) {
                gameOrderId = manager.payModel.getGameOrderId();
            }
            String orderExtra = "";
            KPPayModel kPPayModel2 = manager.payModel;
            if (kPPayModel2 != null && kPPayModel2.getProductId().equalsIgnoreCase(productId)) {
                orderExtra = manager.payModel.getOrderExtra();
            }
            CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
            // The pay callback is cleared after use, so the game receives one result per payment
            // even if later results arrive.
            if (callbackRegistry.payCallback != null) {
                KPPayResponse kPPayResponse = new KPPayResponse();
                kPPayResponse.orderExtra = orderExtra;
                kPPayResponse.gameOrderId = gameOrderId;
                kPPayResponse.productId = productId;
                kPPayResponse.isProduction = 0;
                kPPayResponse.setMsg("支付失败");
                kPPayResponse.setStatus(10007);
                callbackRegistry.payCallback.result(kPPayResponse);
                callbackRegistry.payCallback = null;
            }
            PaymentManager paymentManager = PaymentManager.getInstance();
            // Consumes each local purchase tied to accountId and passes no completion callback, so
            // no further pay result follows the consumption.
            for (Purchase purchase : paymentManager.purchases) {
                if (purchase.getAccountIdentifiers().getObfuscatedAccountId().equalsIgnoreCase(accountId)) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    ConsumeListener consumeListener = new ConsumeListener(paymentManager, purchase, null);
                    paymentManager.billingClient.consumeAsync(consumeParams, consumeListener);
                    KPLog.i("处理消耗了");
                }
            }
            return;
        }
        GooglePayManager.requestId = 0;
        PayQueryModel payQueryModel = (PayQueryModel) httpBaseModel;
        String orderId = payQueryModel.orderId;
        // Status 5 starts an extra slow-path query for the same order id; processing below goes on
        // regardless.
        if (httpBaseModel.status == 5) {
            KPHttpMgr kpHttpMgr = KPHttpMgr.getInstance();
            kpHttpMgr.queryGoogleSlowRequest(orderId);
        }
        PaymentManager paymentManager = PaymentManager.getInstance();
        // Completion step shared by every consume started below. It hides the loading view and
        // passes the server's product id, order id, extra, production flag and status to the pay
        // callback with an empty message. Because the pay callback is cleared after its first
        // call, several matching purchases still yield one report.
        KPCommonCallback kPCommonCallback = new KPCommonCallback() {
            @Override
            public final void finish() {
                super.finish();
                KPLoading.getInstance().hide();
                GooglePayManager googlePayManager = manager;
                String productId = payQueryModel.productId;
                String gameOrderId = payQueryModel.gameOrderId;
                String orderExtra = payQueryModel.orderExtra;
                int production = payQueryModel.production;
                int status = httpBaseModel.status;
                googlePayManager.getClass();
                CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
                if (callbackRegistry.payCallback != null) {
                    KPPayResponse kPPayResponse = new KPPayResponse();
                    kPPayResponse.orderExtra = orderExtra;
                    kPPayResponse.gameOrderId = gameOrderId;
                    kPPayResponse.productId = productId;
                    kPPayResponse.isProduction = production;
                    kPPayResponse.setMsg("");
                    kPPayResponse.setStatus(status);
                    callbackRegistry.payCallback.result(kPPayResponse);
                    callbackRegistry.payCallback = null;
                }
            }
        };
        int consumedCount = 0;
        for (Purchase purchase : paymentManager.purchases) {
            if (!purchase.getAccountIdentifiers().getObfuscatedAccountId().equalsIgnoreCase(orderId)) continue;
            ConsumeParams consumeParams;
            consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            ConsumeListener consumeListener = new ConsumeListener(paymentManager, purchase, kPCommonCallback);
            paymentManager.billingClient.consumeAsync(consumeParams, consumeListener);
            ++consumedCount;
            KPLog.i("\u5904\u7406\u6d88\u8017\u4e86");
        }
        // With nothing to consume, no listener would run the completion step, so it is posted
        // directly to the UI thread.
        if (consumedCount == 0) {
            Runnable callbackFinisher = new CallbackFinisher(kPCommonCallback);
            Activity activity = paymentManager.activity;
            // Falls back to the current activity from ViewStackManager when the payment manager
            // holds none.
            if (activity == null) {
                activity = ViewStackManager.getInstance().currentActivity;
                KPLog.i("activity = null");
            }
            activity.runOnUiThread(callbackFinisher);
        }
        // Analytics below run only for status 1 with a valid order; the consumption and pay
        // callback above do not depend on them.
        if (httpBaseModel.status != 1) return;
        if (!payQueryModel.valid) return;
        Purchase matchedPurchase = null;
        // Finds the first purchase for this order. It stays null when none matches, which skips
        // Singular and PurchaseTracker but not Firebase.
        for (Purchase purchase : PaymentManager.getInstance().purchases) {
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId().equalsIgnoreCase(orderId)) {
                matchedPurchase = purchase;
                break;
            }
        }
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        if (extras == null) return;
        try {
            if (extras.size() <= 0) return;
            Bundle bundle = new Bundle();
            String currency = (String) extras.get("currency");
            String marketProductId = (String) extras.get("marketProductId");
            String priceAmountMicros = (String) extras.get("priceAmountMicros");
            double price;
            try {
                // Prices come in micros, so "4990000" becomes 4.99. A null or unparsable value
                // throws, is caught and leaves 0.0, which stops reporting at the next check.
                price = Double.parseDouble(priceAmountMicros) / 1000000.0;
            } catch (Exception exception) {
                exception.printStackTrace();
                price = 0.0;
            }
            KPLog.i("price2 = " + price);
            if (KPStrUtil.isEmpty(currency) || KPStrUtil.isEmpty(marketProductId) || price <= 0.0) return;
            // Remember per user whether the first purchase was already reported
            boolean firstPurchase = false;
            // The flag is stored before any event is sent, so a failure below still counts the
            // first purchase as reported. An empty uid leaves firstPurchase false.
            try {
                String uid = KPAppData.getInstance().getUid();
                if (!KPStrUtil.isEmpty(uid)) {
                    String firstPurchaseKey = "first_purchase_" + uid;
                    if (!KPSharedPreferencesUtil.getBoolean(PushInitializer.appContext, firstPurchaseKey, false)) {
                        KPSharedPreferencesUtil.setBoolean(PushInitializer.appContext, firstPurchaseKey, true);
                        firstPurchase = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            bundle.putString("fb_currency", currency);
            bundle.putString("fb_content_id", marketProductId);
            bundle.putInt("fb_num_items", 1);
            String extra = (String) extras.get("extra");
            try {
                // Currency.getInstance throws IllegalArgumentException for an unknown code, and
                // this block's catch then skips every later report.
                analyticsTracker.facebookLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), bundle);
                if (firstPurchase) {
                    analyticsTracker.facebookLogger.logEvent("first_purchase", bundle);
                }
                if (matchedPurchase != null) {
                    // PurchaseTracker.instance is created lazily under the class lock before
                    // trackPurchase runs.
                    synchronized (PurchaseTracker.class) {
                        if (PurchaseTracker.instance == null) {
                            PurchaseTracker.instance = new PurchaseTracker();
                        }
                    }
                    if (KPAppData.getInstance().isUseSingular && !KPStrUtil.isEmpty(currency) && price > 0.0) {
                        Singular.revenue(currency, price, matchedPurchase);
                    }
                    if (firstPurchase) {
                        PurchaseTracker.getInstance();
                        PurchaseTracker.trackPurchase(currency, extra, marketProductId, price, matchedPurchase);
                    }
                }
                FirebaseTracker.getInstance().logPurchase(currency, marketProductId, price, matchedPurchase);
                if (firstPurchase) {
                    FirebaseTracker.getInstance().logFirstPurchase(currency, marketProductId, price, matchedPurchase);
                }
                // Feeds the SDK's own report, with quantity fixed at 1; orderId is added only when
                // extras holds a non-empty extra value.
                HashMap<String, Object> map = new HashMap<>();
                map.put("productId", marketProductId);
                map.put("amount", price);
                map.put("quantity", 1);
                map.put("available", 1);
                map.put(KPEventAttr.Currency.getName(), currency);
                if (!KPStrUtil.isEmpty(extra)) {
                    map.put("orderId", extra);
                }
                // Makes sure the singleton exists before reporting
                PayAnalytics.getInstance();
                PayAnalytics.reportPurchase(map);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
