/*
 * Sends a plain HttpBaseModel to the stored callback and marks success true only when the reply's
 * "success" flag is true. The reply's data object is never read, so nothing beyond the flag and
 * the failure details reaches the caller.
 */
package tortetro.request;

import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.DouYinAuthAgreeCallback;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The failure model sent to the callback carries the handled error code.
 */
public final class SuccessFlagListener implements SessionUtils.Callback {

    public final FlagResponseHolder holder;
    public final KPHttpResultCallback callback;

    public SuccessFlagListener(FlagResponseHolder holder, DouYinAuthAgreeCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        // No field is set, so the caller sees the model's default success value and error code.
        HttpBaseModel resModel = new HttpBaseModel();
        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        HttpBaseModel resModel = new HttpBaseModel();

        try {
            JSONObject jsonObject = new JSONObject(json);

            // optBoolean with a false default treats a missing or non-boolean flag as failure.
            boolean success = jsonObject.optBoolean("success", false);
            if (!success) {
                resModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                if (callback != null) {
                    callback.result(resModel);
                }
                return;
            } else {
                resModel.success = success;
                if (callback != null) {
                    callback.result(resModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure likewise delivers a fresh model with no fields set.
            HttpBaseModel errorModel = new HttpBaseModel();
            if (callback != null) {
                callback.result(errorModel);
            }
        }
    }
}
