/*
 * Converts the JSON reply for an AntiPayLimitCallback into a model. Only a reply with success true
 * delivers the EmptyResultModel created up front, with success set. A false or missing success,
 * unparseable text and a request error each deliver a plain HttpBaseModel with success set false.
 * No error code is read from the reply on any path.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.AntiPayLimitCallback;

import app.response.model.EmptyResultModel;
import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubmitResultHandler implements SessionUtils.Callback {
    public final ProfileHelper helper;
    public final KPHttpResultCallback callback;

    public SubmitResultHandler(ProfileHelper helper, AntiPayLimitCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        // Since only the success path keeps this EmptyResultModel, a receiver can tell success
        // from the model's type as well as its flag.
        HttpBaseModel model = new EmptyResultModel();
        parse:
        {
            JSONObject result;
            try {
                result = new JSONObject(response);
            } catch (JSONException err) {
                err.printStackTrace();
                break parse;
            }
            boolean success = result.optBoolean("success", false);
            if (!success) {
                // The failure path swaps in a plain model instead of reusing the EmptyResultModel.
                model = new HttpBaseModel();
                model.success = false;
            } else {
                model.success = success;
            }

            if (this.callback != null) {
                this.callback.result(model);
            }
            return;
        }

        // Unparseable text ends with the same plain failure model as a false reply.
        model = new HttpBaseModel();
        model.success = false;
        if (this.callback != null) {
            this.callback.result(model);
        }
    }

    @Override
    public final void onError() {
        // A request error gives the same explicit success false model.
        HttpBaseModel model = new HttpBaseModel();
        model.success = false;
        if (this.callback != null) {
            this.callback.result(model);
        }
    }
}
