/*
 * Turns a session reply into a plain success or failure HttpBaseModel for the stored callback,
 * without reading any data fields. onError reports a model with success false, and onResponse
 * reports success only when the reply's "success" flag is true. A reply that is not valid JSON is
 * caught and reported as a failure. Each path calls the callback at most once and skips it when
 * the callback is null.
 */
package tortetro.request;

import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.RoleInfoCallback;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class BaseResponseListener implements SessionUtils.Callback {

    public final BaseResponseHolder holder;
    public final KPHttpResultCallback callback;

    public BaseResponseListener(BaseResponseHolder holder, RoleInfoCallback callback) {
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
        HttpBaseModel resModel = new HttpBaseModel();

        try {
            JSONObject jsonObject = new JSONObject(json);

            // optBoolean yields false when the key is missing, so a reply without "success" takes
            // the failure path.
            if (!jsonObject.optBoolean("success")) {
                // the callback gets a fresh failure model that carries the handled error code
                HttpBaseModel failModel = new HttpBaseModel();
                failModel.success = false;
                failModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                if (callback != null) {
                    callback.result(failModel);
                }
                return;
            }

            resModel.success = true;
            if (callback != null) {
                callback.result(resModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HttpBaseModel failModel = new HttpBaseModel();
            failModel.success = false;
            if (callback != null) {
                callback.result(failModel);
            }
        }
    }
}
