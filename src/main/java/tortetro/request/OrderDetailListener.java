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

/**
 * Reads the same fields as OrderInfoListener, plus orderId, isProduction and isSend.
 */
public final class OrderDetailListener implements SessionUtils.Callback {

    public final OrderDetailHolder orderDetailHandler;
    public final KPHttpResultCallback callback;

    public OrderDetailListener(OrderDetailHolder orderDetailHandler, OrderVerifyCallback callback) {
        this.orderDetailHandler = orderDetailHandler;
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
                // The handled error code stays on resPayQModel; the callback gets a separate plain
                // failure model.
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

            int status = dataObj.optInt("status");
            resPayQModel.status = status;

            String gameOrderId = dataObj.optString("gameOrderId");
            resPayQModel.gameOrderId = gameOrderId;

            String orderExtra = dataObj.optString("orderExtra");
            resPayQModel.orderExtra = orderExtra;

            String productId = dataObj.optString("productId");
            resPayQModel.productId = productId;

            String orderId = dataObj.optString("orderId");
            resPayQModel.orderId = orderId;

            // isProduction is read as an int, and an absent key gives 0.
            int production = dataObj.optInt("isProduction");
            resPayQModel.production = production;

            // "isSend" is stored in valid. An absent or non-boolean value reads as false.
            boolean valid = dataObj.optBoolean("isSend");
            resPayQModel.valid = valid;

            // An empty orderExtra falls back to gameOrderId. For example, orderExtra "" with
            // gameOrderId "G7" gives "G7".
            if (KPStrUtil.isEmpty(resPayQModel.orderExtra)) {
                resPayQModel.orderExtra = resPayQModel.gameOrderId;
            }

            if (callback != null) {
                callback.result(resPayQModel);
            }
        } catch (JSONException e) {
            // Parse errors send a plain HttpBaseModel with success false.
            e.printStackTrace();
            HttpBaseModel resModel = new HttpBaseModel();
            resModel.success = false;
            if (callback != null) {
                callback.result(resModel);
            }
        }
    }
}
