/*
 * Drives three SDK flows from one lazily created instance: start fetches the game config and
 * answers the init callback, pay prepares Google Play billing and hands the purchase on to
 * GoogleOrderCallback, and dispatchProducts turns a product list into the one answer the products
 * callback gets. Answers go to the callbacks in CallbackRegistry, which must be registered before
 * a flow runs; pay stores its own. The showLoading flag ties dispatchProducts to a loading
 * indicator shown elsewhere.
 */
package sdk.core;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.callback.KPInitCallback;
import com.kp.sdk.callback.KPPayCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.model.KPProductModel;
import com.kp.sdk.response.KPProductResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPUIUtil;

import java.util.ArrayList;
import java.util.List;

import payment.billing.ConnectRestoreListener;
import payment.billing.PaymentManager;
import tortetro.analytics.SingularTracker;

/**
 * SDK 流程控制: init, pay and the products answer.
 */
public final class SdkController {

    public static SdkController instance;

    public List<String> productIds;
    /**
     * When true, dispatchProducts hides the shared loading indicator before it answers.
     */
    public boolean showLoading;
    public int queryIndex;

    public static synchronized SdkController getInstance() {
        if (instance == null) {
            instance = new SdkController();
        }
        return instance;
    }

    /**
     * Fetches the game config (LoginConfigCallback fills KPAppData), then marks the SDK
     * initialised and answers the init callback: status 1, or 0 with the error code.
     */
    public void start() {
        KPHttpMgr.getInstance().gameConfigRequest(null, new KPHttpResultCallback() {
            @Override
            public void result(HttpBaseModel model) {
                super.result(model);
                KPResponse response = new KPResponse();
                if (model.success) {
                    // The SDK is marked initialised before the callback runs, so game code
                    // reacting to status 1 finds it ready.
                    KPAppData.getInstance().initSuccess();
                    // the config has the Singular keys now; init returns at once when Singular is off
                    SingularTracker.getInstance().init();
                    response.setStatus(KPResponse.SUCCESS);
                } else {
                    response.setStatus(KPResponse.FAIL);
                    // The message is preferred; when it is null the error code is used instead,
                    // and that may be null as well.
                    response.setMsg(model.msg != null ? model.msg : model.errorCode);
                }
                KPInitCallback callback = CallbackRegistry.getInstance().initCallback;
                if (callback != null) {
                    callback.init(response);
                }
            }
        });
    }

    /**
     * Checks Play for an owned, unconsumed purchase first: GoogleOrderCallback verifies one that
     * is found, or creates a new order at the server when there is none.
     */
    public static void pay(KPPayModel payModel, boolean showSecondConfirm, KPPayCallback callback) {
        // The callback is stored first so any later answer in the flow, a failure included, can
        // reach it; a second pay replaces the callback of an earlier one.
        CallbackRegistry.getInstance().payCallback = callback;
        if (GooglePayManager.instance == null) {
            // The manager is created once and reused, so payModel and requesting are overwritten
            // on every call.
            GooglePayManager.instance = new GooglePayManager();
        }
        GooglePayManager manager = GooglePayManager.instance;
        manager.payModel = payModel;
        manager.requesting = true;
        Activity activity = KPUIUtil.getActivity();
        PaymentManager billing = PaymentManager.getInstance();
        // A new GoogleOrderCallback on every call binds the shared manager to the activity that is
        // current now.
        billing.callback = new GoogleOrderCallback(manager, activity);
        // The billing client is built only once, with PaymentManager's purchase listener, pending
        // one-time purchases and automatic reconnection; later calls reuse it.
        if (billing.billingClient == null) {
            billing.billingClient = BillingClient.newBuilder(activity).setListener(billing.purchaseListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection().build();
        }
        // The connection listener, not this method, carries the flow on, so pay returns before any
        // purchase has been checked.
        billing.billingClient.startConnection(new ConnectRestoreListener(billing));
    }

    /**
     * Answers the products callback once, in the order Play returned the details.
     */
    public void dispatchProducts(List<KPProductModel> list, boolean success) {
        // The flag is only read here, never reset, so it stays as set for later answers.
        if (showLoading) {
            KPLoading.getInstance().hide();
        }
        CallbackRegistry registry = CallbackRegistry.getInstance();
        if (registry.productsCallback != null) {
            KPProductResponse response = new KPProductResponse();
            // No details (an unknown id, an empty list, no connection) answer an empty list.
            response.productList = list != null ? list : new ArrayList<>();
            // Only a success with at least one product gives SUCCESS: success with an empty list
            // gives FAIL, and so does a failure with items.
            response.setStatus(success && list != null && list.size() > 0 ? KPResponse.SUCCESS : KPResponse.FAIL);
            registry.productsCallback.result(response);
            // The slot is cleared after answering, so a later result is dropped until a new
            // products callback is registered.
            registry.productsCallback = null;
        }
    }
}
