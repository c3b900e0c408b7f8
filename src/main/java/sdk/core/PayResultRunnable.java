/*
 * Handles a purchase result on the UI thread. A success hands the data to
 * GooglePayManager.queryGoogleOrder for a server-side check. A failure hides the loading overlay
 * and reports the code and reason to the game's registered pay callback, if one is set. It then
 * maps the code to a message and sends that message, the code and any order id to the server
 * through payFailRequest.
 */
package sdk.core;

import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.response.KPPayResponse;
import com.kp.sdk.ui.widget.KPLoading;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;
import java.util.Map;

public final class PayResultRunnable implements Runnable {

    public final PayResultCallback callback;
    public final boolean success;
    public final Map data;

    public PayResultRunnable(PayResultCallback callback, boolean success, Map data) {
        this.callback = callback;
        this.success = success;
        this.data = data;
    }

    @Override
    public final void run() {
        KPLog.i("是否成功：" + success);
        // data must be non-null, because toString here runs before either branch.
        KPLog.i(data.toString());
        if (success == true) {
            GooglePayManager.queryGoogleOrder(callback.manager, data);
        } else {
            KPLoading.getInstance().hide();
            int code;
            try {
                // A missing code throws NullPointerException on unboxing and a non-Integer one
                // throws ClassCastException; both land in the catch and become 12102.
                code = (Integer) data.get("code");
            } catch (Exception e) {
                e.printStackTrace();
                code = 12102;
            }
            String reason = (String) data.get("reason");
            // A missing or empty reason becomes a generic fail/cancel text for the game.
            if (KPStrUtil.isEmpty(reason)) {
                reason = "pay fail/cancel";
            }
            String marketProductId = (String) data.get("marketProductId");
            String gameOrderId = "";
            // Order ids are echoed back only when the failed product matches the pending pay
            // model, ignoring case; a pending "gem_10" matches a reported "GEM_10". Otherwise the
            // game receives empty strings.
            if (callback.manager.payModel != null && callback.manager.payModel.getProductId().equalsIgnoreCase(marketProductId)) {
                gameOrderId = callback.manager.payModel.getGameOrderId();
            }
            String orderExtra = "";
            if (callback.manager.payModel != null && callback.manager.payModel.getProductId().equalsIgnoreCase(marketProductId)) {
                orderExtra = callback.manager.payModel.getOrderExtra();
            }
            CallbackRegistry registry = CallbackRegistry.getInstance();
            if (registry.payCallback != null) {
                KPPayResponse response = new KPPayResponse();
                response.orderExtra = orderExtra;
                response.gameOrderId = gameOrderId;
                // The product id reported with the result is passed on, even when it does not
                // match the pay model.
                response.productId = marketProductId;
                response.isProduction = 0;
                response.setMsg(reason);
                response.setStatus(code);
                registry.payCallback.result(response);
                // Cleared so the game's callback fires at most once for this payment.
                registry.payCallback = null;
            }

            // msg is kept apart from reason: reason goes to the game, msg goes to the server.
            String msg = KPLangUtil.getLang("kp_pay_fail");
            // Messages are keyed by the code as reported, which already carries the 12000 offset
            // for Play's answers: a user cancel (1) arrives as 12001, "USER CANCELED", and the 12102
            // fallback gives "Google 服务未知错误". Any other code keeps the kp_pay_fail text.
            int callbackCode = code;
            switch (callbackCode) {
                case 12012:
                    msg = "GOOGLE IAP NETWORK ERROR";
                    break;
                case 12108:
                    msg = "本地订单查询失败";
                    break;
                case 10004:
                    msg = "SDK平台下单失败";
                    break;
                case 10005:
                    msg = "网络错误";
                    break;
                case 10006:
                    msg = "数据未发送";
                    break;
                case 10007:
                    msg = "SDK平台验证失败";
                    break;
                case 11997:
                    msg = "GOOGLE IAP SERVICE TIMEOUT";
                    break;
                case 11998:
                    msg = "Google NOT SUPPORTED";
                    break;
                case 11999:
                    msg = "Google SERVICE DISCONNECTED";
                    break;
                case 12000:
                    msg = "Google 服务OK";
                    break;
                case 12001:
                    msg = "USER CANCELED";
                    break;
                case 12002:
                    msg = "GOOGLE IAP SERVICE UNAVAILABLE";
                    break;
                case 12003:
                    msg = "GOOGLE IAP BILLING UNAVAILABLE";
                    break;
                case 12004:
                    msg = "GOOGLE IAP ITEM UNAVAILABLE";
                    break;
                case 12005:
                    msg = "GOOGLE IAP DEVELOPER ERROR";
                    break;
                case 12006:
                    msg = "GOOGLE IAP ERROR";
                    break;
                case 12007:
                    msg = "GOOGLE IAP ITEM ALREADY OWNED";
                    break;
                case 12008:
                    msg = "GOOGLE IAP ITEM NOT OWNED";
                    break;
                case 12100:
                    msg = "Google 服务查询失败";
                    break;
                case 12101:
                    msg = "Google 服务订单查询失败,链接失败，或者没该商品";
                    break;
                case 12102:
                    msg = "Google 服务未知错误";
                    break;
                default:
                    break;
            }

            // A non-empty orderId is forwarded; otherwise the key is left out.
            String orderId = (String)data.get("orderId");

            HashMap<String, Object> map = new HashMap<>();
            // The server gets the mapped message and the code as reported.
            map.put("reason", msg);
            map.put("code", code);
            if(!KPStrUtil.isEmpty(orderId)){
                map.put("orderId", orderId);
            }

            HashMap<String, Object> fields = new HashMap<>();
            // The server receives the failure details nested under a data key.
            fields.put("data", map);

            KPHttpMgr.getInstance().payFailRequest(fields);
        }
    }
}
