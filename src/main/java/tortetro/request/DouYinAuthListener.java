/*
 * Parses a session reply into an HttpDouYinAuthInfoModel holding openId and thirdAccessToken and
 * hands it to the stored callback. A false or missing "success" flag sends that model with only
 * the error code from ErrorHandler.handleErrorCode. On success the data fields are copied when a
 * data object is present. onError and unparsable JSON deliver a bare HttpBaseModel rather than the
 * auth model, so a caller must check the type before reading auth fields.
 */
package tortetro.request;

import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.http.model.HttpDouYinAuthInfoModel;
import com.kp.sdk.mgr.DouYinAuthInfoCallback;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class DouYinAuthListener implements SessionUtils.Callback {

    public final AuthResponseHolder holder;
    public final KPHttpResultCallback callback;

    public DouYinAuthListener(AuthResponseHolder holder, DouYinAuthInfoCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        // No field is set here, so the caller sees the model's default success value and error
        // code.
        HttpBaseModel resModel = new HttpBaseModel();

        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        HttpDouYinAuthInfoModel resModel = new HttpDouYinAuthInfoModel();

        try {
            JSONObject jsonObject = new JSONObject(json);

            boolean success = jsonObject.optBoolean("success", false);
            if (!success) {
                resModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                if (callback != null) {
                    callback.result(resModel);
                }
                return;
            } else {
                resModel.success = success;

                JSONObject dataObj = jsonObject.optJSONObject("data");

                // Absent keys yield empty strings, not null; without a data object the fields keep
                // their defaults.
                if (dataObj != null) {
                    resModel.openId = dataObj.optString("openId");

                    resModel.thirdAccessToken = dataObj.optString("thirdAccessToken");
                }

                if (callback != null) {
                    callback.result(resModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HttpBaseModel errorModel = new HttpBaseModel();

            if (callback != null) {
                callback.result(errorModel);
            }
        }
    }
}
