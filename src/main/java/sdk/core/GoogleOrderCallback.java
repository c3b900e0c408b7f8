/*
 * Handles the outcome of a purchase status lookup in the Google Play flow, and does the work on
 * the activity's UI thread because it reads and writes the shared GooglePayManager there. On
 * success it passes the returned data to GooglePayManager.queryGoogleOrder and clears the
 * manager's requesting flag. On failure it drops the cached order and builds a fresh order request
 * from the manager's payModel. It sends that request with the manager's orderResultCallback, so
 * OrderResultCallback carries the flow on.
 */
package sdk.core;

import android.app.Activity;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.constant.KPEPayType;
import com.kp.sdk.constant.KPERegionType;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

public final class GoogleOrderCallback extends KPCommonCallback {
    /**
     * The manager whose requesting, orderInfo and payModel fields this callback reads and writes.
     */
    public final GooglePayManager manager;

    public final Activity activity;

    public GoogleOrderCallback(GooglePayManager m, Activity activity) {
        this.manager = m;
        this.activity = activity;
    }

    @Override
    public final void message(boolean success, Map<String, Object> data) {
        super.message(success, data);
        KPLog.i("查询是否成功 = " + success);
        // Final copies let the anonymous Runnable capture the arguments.
        final Map<String, Object> tempData = data;
        final boolean tempSuccess = success;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (tempSuccess == true) {
                    GooglePayManager.queryGoogleOrder(manager, tempData);
                    // The flag is cleared once the query has started, not when it finishes; the
                    // query's answer arrives later through PurchaseResultCallback.
                    manager.requesting = false;
                } else {
                    // Query failed: request a new order from the server
                    KPEPayType type = KPEPayType.Google;
                    // Clearing orderInfo leaves no stale order behind until OrderResultCallback
                    // stores the new one.
                    manager.orderInfo = null;
                    HashMap<String, Object> map = new HashMap<>();
                    String gameOrderId = manager.payModel.getGameOrderId();
                    // Game order id and extra fill in for each other: with an empty id and an
                    // extra of "x", both gameOrderId and gameOrderExtra are sent as "x". If both
                    // are empty, both fields stay empty.
                    String gameOrderIdValue = KPStrUtil.isEmpty(gameOrderId) ? manager.payModel.getOrderExtra() : gameOrderId;
                    String orderExtra = manager.payModel.getOrderExtra();
                    String orderExtraValue = KPStrUtil.isEmpty(orderExtra) ? manager.payModel.getGameOrderId() : orderExtra;
                    map.put("serverId", manager.payModel.getServerId());
                    map.put("productId", manager.payModel.getProductId());
                    map.put("quantity", 1);
                    map.put("gameOrderId", gameOrderIdValue);
                    map.put("gameOrderExtra", orderExtraValue);
                    map.put("payType", type.getIndex());
                    // Region and age range are sent only when the pay region is JP.
                    if (KPAppData.getInstance().payRegion != null && KPAppData.getInstance().payRegion == KPERegionType.JP) {
                        map.put("payRegion", KPAppData.getInstance().payRegion.getType());
                        map.put("ageRange", KPAppData.getInstance().payAgeRange);
                    }
                    // Optional fields are added only when non-empty, so the server sees them as
                    // absent rather than blank.
                    if (!KPStrUtil.isEmpty(manager.payModel.getNotifyURL())) {
                        map.put("notifyUrl", manager.payModel.getNotifyURL());
                    }
                    if (!KPStrUtil.isEmpty(manager.payModel.getRoleId())) {
                        map.put("roleId", manager.payModel.getRoleId());
                    }
                    if (!KPStrUtil.isEmpty(manager.payModel.getPrice())) {
                        map.put("price", manager.payModel.getPrice());
                    }
                    if (!KPStrUtil.isEmpty(manager.payModel.getLocalPrice())) {
                        map.put("localPrice", manager.payModel.getLocalPrice());
                    }
                    if (!KPStrUtil.isEmpty(manager.payModel.getCurrencyCode())) {
                        map.put("currencyCode", manager.payModel.getCurrencyCode());
                    }
                    // The reply goes to OrderResultCallback.result, which stores the new order and
                    // starts billing.
                    KPHttpMgr.getInstance().orderRequestHw(map, manager.orderResultCallback);
                }
            }
        });
    }
}
