/*
 * Turns a raw HTTP response string into an HttpBaseModel that carries only the success flag or an
 * error code, then hands it to the KP result callback. Network errors and unparsable JSON both
 * produce a fresh model with no fields set.
 */
package tortetro.request;

import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.TrackCallback;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** 基础回调：仅校验 success 字段，不解析 data */
public final class BaseJsonCallback implements SessionUtils.Callback {
    public final CallbackHelper owner;
    public final KPHttpResultCallback callback;

    public BaseJsonCallback(CallbackHelper owner, TrackCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * A transport failure delivers a default model, but owner.getClass() throws
     * NullPointerException first if owner is null.
     */
    @Override
    public final void onError() {
        owner.getClass();
        HttpBaseModel fallback = new HttpBaseModel();
        if (callback != null) {
            callback.result(fallback);
        }
    }

    @Override
    public final void onResponse(String res) {
        HttpBaseModel result = new HttpBaseModel();
        try {
            JSONObject json = new JSONObject(res);
            // A missing success field counts as failure because of the false default.
            boolean success = json.optBoolean("success", false);
            if (!success) {
                result.errorCode = ErrorHandler.handleErrorCode(json, false);
                owner.getClass();
                if (callback != null) {
                    callback.result(result);
                }
            } else {
                // Only the flag is copied, and any data object in the response is left unread.
                result.success = success;
                owner.getClass();
                if (callback != null) {
                    callback.result(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HttpBaseModel errResult = new HttpBaseModel();
            owner.getClass();
            if (callback != null) {
                callback.result(errResult);
            }
        }
    }
}
