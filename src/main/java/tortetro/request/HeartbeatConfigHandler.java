/*
 * Turns the heartbeat configuration reply into a FlagInfoModel for a HeartbeatCallback. A reply
 * with success true sets the model's success flag and copies enable and heartbeatInterval from its
 * data object. A reply with success false stores an error code from ErrorHandler instead.
 * Unparseable text and request errors both deliver a bare HttpBaseModel. Each path makes at most
 * one callback call, and a null callback receives nothing.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.HeartbeatCallback;

import beltalin.ErrorHandler;
import app.response.model.FlagInfoModel;
import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatConfigHandler implements SessionUtils.Callback {
    public final ConfigRequestHelper helper;
    public final KPHttpResultCallback callback;

    public HeartbeatConfigHandler(ConfigRequestHelper helper, HeartbeatCallback heartbeatCallback) {
        this.helper = helper;
        this.callback = heartbeatCallback;
    }

    @Override
    public final void onResponse(String res) {
        FlagInfoModel model = new FlagInfoModel();

        // The labeled block lets a JSON failure break out to the fallback after it, while a parsed
        // reply returns from inside it.
        parse: {
            JSONObject json;
            try {
                json = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                break parse;
            }

            // A missing success field reads as false and takes the error path.
            boolean success = json.optBoolean("success", false);
            if (!success) {
                // On this path success is never assigned, so it keeps whatever FlagInfoModel's
                // constructor gave it.
                model.errorCode = ErrorHandler.handleErrorCode(json, false);
            } else {
                model.success = success;
                if (success) {
                    JSONObject dataJson = json.optJSONObject("data");
                    // Missing fields, or a missing data object, read as false and 0. The interval
                    // is stored in level.
                    if (dataJson != null) {
                        boolean enable = dataJson.optBoolean("enable");
                        int heartbeatInterval = dataJson.optInt("heartbeatInterval");
                        model.enabled = enable;
                        model.level = heartbeatInterval;
                    }
                }
            }

            if (this.callback != null) {
                this.callback.result(model);
            }
            return;
        }

        // The fallback is a plain HttpBaseModel, not a FlagInfoModel, so a receiver that casts
        // must check the type first.
        HttpBaseModel fallbackModel = new HttpBaseModel();
        if (this.callback != null) {
            this.callback.result(fallbackModel);
        }
    }

    /**
     * A request error delivers the same bare model as unparseable text.
     */
    @Override
    public final void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (this.callback != null) {
            this.callback.result(model);
        }
    }
}
