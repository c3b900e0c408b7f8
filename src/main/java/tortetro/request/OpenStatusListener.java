/*
 * Handles a session reply by sending an EmptyHttpModel whose success flag mirrors the reply, with
 * the handled error code filled in on failure. The data object is inspected but nothing from it
 * reaches the model, so callers learn only success or failure. onError and a JSON parse failure
 * both deliver a plain HttpBaseModel instead, and neither sets its success flag.
 */
package tortetro.request;

import app.response.model.EmptyHttpModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.DouYinReportCallback;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenStatusListener implements SessionUtils.Callback {

    public final OpenStatusHolder holder;
    public final KPHttpResultCallback callback;

    public OpenStatusListener(OpenStatusHolder holder, DouYinReportCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {

        HttpBaseModel resModel = new HttpBaseModel();

        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        HttpBaseModel resEmptyModel = new EmptyHttpModel();

        try {
            JSONObject jsonObject = new JSONObject(json);

            // A missing or non-boolean "success" counts as false, which sends the failure branch
            // with the handled error code.
            boolean success = jsonObject.optBoolean("success", false);
            if (!success) {
                resEmptyModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                if (callback != null) {
                    callback.result(resEmptyModel);
                }
                return;
            } else {
                resEmptyModel.success = success;

                JSONObject dataObj = jsonObject.optJSONObject("data");

                // the "open" flag is read but not stored
                if (dataObj != null) {
                    dataObj.optBoolean("open", false);
                }

                if (callback != null) {
                    callback.result(resEmptyModel);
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
