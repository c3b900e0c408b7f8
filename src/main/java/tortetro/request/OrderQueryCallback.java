/*
 * Parses an order-status query response and reports it through the KP result callback. On success
 * a PayQueryModel is filled from the data object. On any failure the callback gets a plain
 * HttpBaseModel with success false. Transport errors and unparsable JSON both use the code F-100.
 */
package tortetro.request;

import app.response.model.PayQueryModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.QueryGoogleCallback;
import com.kp.sdk.utils.KPStrUtil;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** 订单查询回调：成功时解析订单状态与订单信息 */
public final class OrderQueryCallback implements SessionUtils.Callback {
    public final ConfigHolder owner;
    public final KPHttpResultCallback callback;

    public OrderQueryCallback(ConfigHolder owner, QueryGoogleCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        // owner.getClass() throws NullPointerException when owner is null, before anything is
        // delivered.
        owner.getClass();
        HttpBaseModel errModel = new HttpBaseModel();
        errModel.success = false;
        errModel.errorCode = "F-100";
        if (callback != null) {
            callback.result(errModel);
        }
    }

    @Override
    public final void onResponse(String res) {
        PayQueryModel result = new PayQueryModel();
        try {
            JSONObject json = new JSONObject(res);
            // optBoolean without a default returns false when success is absent, so a missing flag
            // is treated as failure.
            if (!json.optBoolean("success")) {
                result.errorCode = ErrorHandler.handleErrorCode(json, false);
                // The delivered error code is the raw errorCode string from the response, which is
                // empty when that field is missing.
                String errorCode = json.optString("errorCode");
                owner.getClass();
                HttpBaseModel errModel = new HttpBaseModel();
                errModel.success = false;
                errModel.errorCode = errorCode;
                if (callback != null) {
                    callback.result(errModel);
                }
            } else {
                result.success = true;
                JSONObject data = json.optJSONObject("data");
                result.status = data.optInt("status");
                result.gameOrderId = data.optString("gameOrderId");
                result.orderExtra = data.optString("orderExtra");
                result.productId = data.optString("productId");
                result.orderId = data.optString("orderId");
                // isProduction is read as an int and isSend as a boolean, defaulting to 0 and
                // false when absent.
                result.production = data.optInt("isProduction");
                result.valid = data.optBoolean("isSend");
                // An empty orderExtra falls back to gameOrderId, so orderExtra "" with gameOrderId
                // "G42" delivers orderExtra "G42".
                if (KPStrUtil.isEmpty(result.orderExtra)) {
                    result.orderExtra = result.gameOrderId;
                }
                owner.getClass();
                if (callback != null) {
                    callback.result(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.getClass();
            HttpBaseModel errModel = new HttpBaseModel();
            errModel.success = false;
            errModel.errorCode = "F-100";
            if (callback != null) {
                callback.result(errModel);
            }
        }
    }
}
