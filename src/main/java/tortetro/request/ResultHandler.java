/*
 * Converts the JSON reply for an AccountDeleteCallback into an HttpBaseModel. A reply with success
 * true sets the success flag only, and one with success false gets an errorCode from ErrorHandler.
 * Text that isn't valid JSON, and any request error, deliver a new model with nothing set. The
 * callback is checked for null before each single delivery.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.AccountDeleteCallback;

import beltalin.ErrorHandler;
import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultHandler implements SessionUtils.Callback {
    public final ResultRequestHelper helper;
    public final KPHttpResultCallback callback;

    public ResultHandler(ResultRequestHelper helper, AccountDeleteCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        HttpBaseModel model = new HttpBaseModel();
        parse:
        {
            JSONObject result;
            try {
                result = new JSONObject(response);
            } catch (JSONException err) {
                err.printStackTrace();
                break parse;
            }
            // An absent success field is read as false.
            boolean success = result.optBoolean("success", false);
            if (!success) {
                // ErrorHandler.handleErrorCode is passed the whole reply and false; its result is
                // the only field set on failure.
                model.errorCode = ErrorHandler.handleErrorCode(result, false);
            } else {
                model.success = success;
            }

            if (this.callback != null) {
                this.callback.result(model);
            }
            return;
        }

        // A JSON failure discards the first model and sends a new one.
        model = new HttpBaseModel();
        if (this.callback != null) {
            this.callback.result(model);
        }
    }

    /**
     * A request error gives the same bare model as unparseable text.
     */
    @Override
    public final void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (this.callback != null) {
            this.callback.result(model);
        }
    }
}
