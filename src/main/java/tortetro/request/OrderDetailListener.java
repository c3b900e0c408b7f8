/*
 * Maps an order lookup reply onto a PayQueryModel. The model takes status, game order id, order
 * extra, product id and order id, plus a production value from "isProduction" and a validity flag
 * from "isSend". Only a reply whose "success" flag is true produces that model. A false flag,
 * onError and invalid JSON each give the callback a plain HttpBaseModel with success false, and
 * the callback is skipped when null.
 */
package tortetro.request;

import app.response.model.PayQueryModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.OrderVerifyCallback;
import com.kp.sdk.utils.KPStrUtil;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDetailListener implements SessionUtils.Callback {

    public final OrderDetailHolder holder;
    public final KPHttpResultCallback callback;

    public OrderDetailListener(OrderDetailHolder holder, OrderVerifyCallback callback) {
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
        PayQueryModel resPayQModel = new PayQueryModel();

        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.optBoolean("success");

            if (!success) {
                resPayQModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                HttpBaseModel resModel = new HttpBaseModel();
                resModel.success = false;
                if (callback != null) {
                    callback.result(resModel);
                }
                return;
            }

            resPayQModel.success = true;

            JSONObject dataObj = jsonObject.optJSONObject("data");

            // optInt and optBoolean return 0 and false for missing keys, so an absent status,
            // isProduction or isSend reads as zero or false.
            resPayQModel.status = dataObj.optInt("status");

            resPayQModel.gameOrderId = dataObj.optString("gameOrderId");

            resPayQModel.orderExtra = dataObj.optString("orderExtra");

            resPayQModel.productId = dataObj.optString("productId");

            resPayQModel.orderId = dataObj.optString("orderId");

            resPayQModel.production = dataObj.optInt("isProduction");

            resPayQModel.valid = dataObj.optBoolean("isSend");

            // Falls back to the game order id when the reply has no order extra. For example,
            // orderExtra "" and gameOrderId "g42" leave orderExtra as "g42". Both values come from
            // optString, so a missing key counts as empty.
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
