/*
 * Turns the JSON reply for a RecordCallback into an HttpBaseModel. Success true sets the model's
 * success flag, while success false fills errorCode through ErrorHandler. Unparseable text and
 * request errors both deliver a new HttpBaseModel with no field set. A null callback receives
 * nothing on any path.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.RecordCallback;

import beltalin.ErrorHandler;
import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResultHandler implements SessionUtils.Callback {
    public final UserRequestHelper helper;
    public final KPHttpResultCallback callback;

    public LoginResultHandler(UserRequestHelper helper, RecordCallback recordCallback) {
        this.helper = helper;
        this.callback = recordCallback;
    }

    @Override
    public final void onResponse(String response) {
        HttpBaseModel model = new HttpBaseModel();
        parse:
        {
            JSONObject object;
            try {
                object = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                break parse;
            }
            // A missing success field reads as false, so the reply takes the errorCode path.
            boolean success = object.optBoolean("success", false);
            if (!success) {
                model.errorCode = ErrorHandler.handleErrorCode(object, false);
            } else {
                model.success = success;
            }
            if (this.callback != null) {
                this.callback.result(model);
            }
            return;
        }

        // On a parse failure a fresh model replaces the first one, so no partial state can reach
        // the callback.
        model = new HttpBaseModel();
        if (this.callback != null) {
            this.callback.result(model);
        }
    }

    /**
     * A request error delivers the same untouched model as unparseable text.
     */
    @Override
    public final void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (this.callback != null) {
            this.callback.result(model);
        }
    }
}
