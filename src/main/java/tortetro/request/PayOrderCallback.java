/*
 * Handles the response to an order-creation request and reports it to the KP result callback.
 * Success yields a PayOrderModel holding the whole data object and its orderId. Rejection yields
 * an HttpBaseModel with success false and the code from ErrorHandler.handleErrorCode. Transport
 * errors and unparsable JSON both deliver success false with no error code set.
 */
package tortetro.request;

import app.response.model.PayOrderModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** 下单回调：成功时解析 data 中的 orderId */
public final class PayOrderCallback implements SessionUtils.Callback {
    public final OrderHelper owner;
    public final KPHttpResultCallback callback;

    public PayOrderCallback(OrderHelper owner, KPHttpResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        // owner.getClass() throws NullPointerException when owner is null, so nothing is delivered
        // in that case.
        owner.getClass();
        HttpBaseModel fallback = new HttpBaseModel();
        fallback.success = false;
        if (callback != null) {
            callback.result(fallback);
        }
    }

    @Override
    public final void onResponse(final String res) {
        PayOrderModel result = new PayOrderModel();
        try {
            JSONObject json = new JSONObject(res);
            // A missing success field reads as false, so the response takes the rejection path.
            if (!json.optBoolean("success")) {
                String code = ErrorHandler.handleErrorCode(json, false);
                result.errorCode = code;
                owner.getClass();
                HttpBaseModel errModel = new HttpBaseModel();
                errModel.success = false;
                errModel.errorCode = code;
                if (callback != null) {
                    callback.result(errModel);
                }
            } else {
                result.success = true;
                JSONObject data = json.optJSONObject("data");
                // Keeping the full data object lets callers read fields beyond orderId, which is
                // an empty string when absent.
                result.data = data;
                result.orderId = data.optString("orderId");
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
            if (callback != null) {
                callback.result(errModel);
            }
        }
    }
}
