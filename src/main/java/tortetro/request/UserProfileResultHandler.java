/*
 * Handles the reply for an AntiTimeLimitCallback. A reply with success true copies ageRange,
 * timestamp and remainTime from its data object into the shared KPAppData user model, then
 * delivers an EmptyResultModel. A reply with success false delivers an HttpBaseModel carrying the
 * reply's errorCode string. After the callback, any parsed reply sets CallbackRegistry initialized
 * if it wasn't already. Unparseable text and request errors return earlier with a null errorCode
 * and leave the registry unchanged.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.AntiTimeLimitCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;

import sdk.core.CallbackRegistry;
import app.response.model.EmptyResultModel;
import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileResultHandler implements SessionUtils.Callback {
    public final SessionHelper helper;
    public final KPHttpResultCallback callback;

    public UserProfileResultHandler(SessionHelper helper, AntiTimeLimitCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        // This EmptyResultModel reaches the callback only when success is true.
        HttpBaseModel model = new EmptyResultModel();
        JSONObject result;
        try {
            result = new JSONObject(response);
        } catch (JSONException err) {
            err.printStackTrace();
            // The early return here also skips the registry block below, so a parse failure never
            // marks it initialized.
            HttpBaseModel failModel = new HttpBaseModel();
            failModel.success = false;
            failModel.errorCode = null;
            if (this.callback != null) {
                this.callback.result(failModel);
            }
            return;
        }
        boolean success = result.optBoolean("success", false);
        if (!success) {
            // The error code is read straight from the reply, not through ErrorHandler as in the
            // other handlers here.
            String errorCode = result.optString("errorCode");
            model = new HttpBaseModel();
            model.success = false;
            model.errorCode = errorCode;
        } else {
            model.success = success;
            JSONObject timeData = result.optJSONObject("data");
            // Age is not copied here, and any field absent from data is written as 0.
            KPAppData.getInstance().userModel.ageRange = timeData.optInt("ageRange");
            KPAppData.getInstance().userModel.antiTimestamp = timeData.optInt("timestamp");
            KPAppData.getInstance().userModel.remainTime = timeData.optInt("remainTime");
        }

        // The callback runs before the registry update, so during the first reply it still sees
        // initialized as false.
        if (this.callback != null) {
            this.callback.result(model);
        }

        // Only the first response marks the registry as initialized.
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        if (!callbackRegistry.initialized) {
            callbackRegistry.initialized = true;
            if (callbackRegistry.antiCallback != null) {
                KPUserModel userModel = KPAppData.getInstance().userModel;
            }
        }
    }

    @Override
    public final void onError() {
        // A request error also leaves the registry untouched.
        HttpBaseModel model = new HttpBaseModel();
        model.success = false;
        model.errorCode = null;
        if (this.callback != null) {
            this.callback.result(model);
        }
    }
}
