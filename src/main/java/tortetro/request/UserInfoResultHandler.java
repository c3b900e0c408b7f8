/*
 * Handles the reply for a RealNameCallback. A reply with success true copies timestamp,
 * remainTime, ageRange and age from its data object into the shared KPAppData user model, then
 * notifies the callback, so the callback already sees the new values. A false success, unparseable
 * text or a request error each deliver a model with success set false and leave the user model
 * unchanged.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.RealNameCallback;
import com.kp.sdk.model.KPAppData;

import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoResultHandler implements SessionUtils.Callback {
    public final TokenHelper helper;
    public final KPHttpResultCallback callback;

    public UserInfoResultHandler(TokenHelper helper, RealNameCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        HttpBaseModel model = new HttpBaseModel();
        parse:
        {
            JSONObject root;
            try {
                root = new JSONObject(response);
            } catch (JSONException err) {
                err.printStackTrace();
                break parse;
            }

            // A missing success field reads as false.
            boolean success = root.optBoolean("success", false);
            if (!success) {
                // The failure path writes nothing to the shared user model.
                model.success = false;
            } else {
                model.success = success;
                JSONObject timeData = root.optJSONObject("data");
                // optInt gives 0 for an absent field, so a reply without remainTime stores 0 over
                // the previous value.
                int timestamp = timeData.optInt("timestamp");
                int remainTime = timeData.optInt("remainTime");
                int ageRange = timeData.optInt("ageRange");
                int age = timeData.optInt("age");

                // All four writes to the shared user model finish before the callback runs.
                KPAppData.getInstance().userModel.ageRange = ageRange;
                KPAppData.getInstance().userModel.age = age;
                KPAppData.getInstance().userModel.antiTimestamp = timestamp;
                KPAppData.getInstance().userModel.remainTime = remainTime;
            }

            if (this.callback != null) {
                this.callback.result(model);
            }
            return;
        }

        // A JSON failure sends a new model with success false.
        model = new HttpBaseModel();
        model.success = false;
        if (this.callback != null) {
            this.callback.result(model);
        }
    }

    /**
     * A request error gives the same failure model as unparseable text.
     */
    @Override
    public final void onError() {
        HttpBaseModel model = new HttpBaseModel();
        model.success = false;
        if (this.callback != null) {
            this.callback.result(model);
        }
    }
}
