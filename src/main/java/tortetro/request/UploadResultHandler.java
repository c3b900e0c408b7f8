/*
 * Reads the JSON reply to a ReportUploader request into an EmptyPayModel. Success true sets
 * success on the model, and success false fills errorCode through ErrorHandler. Unparseable text
 * and request errors produce no model and pass null to notifyResult. Nothing from the data object
 * is stored in the model.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

import beltalin.ErrorHandler;
import app.response.model.EmptyPayModel;
import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success is delivered directly to the callback. Every failure goes through
 * ReportUploader.notifyResult.
 */
public final class UploadResultHandler implements SessionUtils.Callback {
    public final ReportUploader uploader;
    public final KPHttpResultCallback callback;

    public UploadResultHandler(ReportUploader uploader, KPHttpResultCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        HttpBaseModel model = new EmptyPayModel();
        JSONObject result;
        try {
            result = new JSONObject(response);
        } catch (JSONException err) {
            err.printStackTrace();
            ReportUploader.notifyResult(this.callback, null);
            return;
        }

        // A missing success field reads as false and goes to the failure branch.
        boolean success = result.optBoolean("success", false);

        if (!success) {
            model.errorCode = ErrorHandler.handleErrorCode(result, false);
            // Unlike a parse failure, this failure passes the model carrying the reply's
            // errorCode.
            ReportUploader.notifyResult(this.callback, model);
            return;
        } else {
            model.success = true;
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                data.optString("id");
                data.optString("url");
            }
        }

        // A success reaches a non-null callback only; a null one receives nothing.
        if (this.callback != null) {
            this.callback.result(model);
        }
    }

    @Override
    public final void onError() {
        // A request failure also passes null to notifyResult.
        ReportUploader.notifyResult(this.callback, null);
    }
}
