/*
 * Turns an order query reply into a PayQueryModel with status, game order id, order extra and
 * product id, and logs the raw reply first through KPLog. A true "success" flag fills and delivers
 * that model. A false flag, onError and unparsable JSON instead deliver a fresh HttpBaseModel with
 * success false. No order id, production value or send flag is read here.
 */
package tortetro.request;

import app.response.model.PayQueryModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.OrderQueryCallback;
import com.kp.sdk.utils.KPStrUtil;
import com.kp.sdk.utils.log.KPLog;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfoListener implements SessionUtils.Callback {

    public final OrderResponseHolder holder;
    public final KPHttpResultCallback callback;

    public OrderInfoListener(OrderResponseHolder holder, OrderQueryCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        HttpBaseModel resModel = new HttpBaseModel();
        resModel.success = false;

        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        // The full reply body is logged before parsing, so it is recorded even when parsing fails.
        KPLog.i("response = ", json);

        PayQueryModel resPayQModel = new PayQueryModel();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Without an explicit default, optBoolean still yields false for a missing key.
            boolean success = jsonObject.optBoolean("success");

            if (!success) {
                HttpBaseModel resModel = new HttpBaseModel();
                resModel.success = false;
                if (callback != null) {
                    callback.result(resModel);
                }
                resPayQModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                return;
            }

            resPayQModel.success = true;

            JSONObject dataObj = jsonObject.optJSONObject("data");

            resPayQModel.status = dataObj.optInt("status");

            resPayQModel.gameOrderId = dataObj.optString("gameOrderId");

            resPayQModel.orderExtra = dataObj.optString("orderExtra");

            resPayQModel.productId = dataObj.optString("productId");

            // An empty orderExtra is replaced with gameOrderId. For example, a reply with no
            // "orderExtra" key and gameOrderId "g7" ends with orderExtra "g7".
            if (KPStrUtil.isEmpty(resPayQModel.orderExtra)) {
                resPayQModel.orderExtra = resPayQModel.gameOrderId;
            }

            if (callback != null) {
                callback.result(resPayQModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HttpBaseModel resModel = new HttpBaseModel();
            resModel.success = false;

            if (callback != null) {
                callback.result(resModel);
            }
        }
    }
}
