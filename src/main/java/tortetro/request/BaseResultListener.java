/*
 * Turns the JSON body of a finished request into an HttpBaseModel and passes it to the stored
 * callback. The model holds the success flag and message, plus an error code on failure.
 * onResponse handles replies that arrived and onError handles requests that produced none. Each
 * path delivers one model whenever a callback is set.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.PushMarkClickCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本的结果回调监听器
 */
public final class BaseResultListener implements SessionUtils.Callback {
    
    public final BaseResultHost baseHost;
    public final KPHttpResultCallback callback;
    
    public BaseResultListener(BaseResultHost baseHost, PushMarkClickCallback callback) {
        this.baseHost = baseHost;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String result) {
        HttpBaseModel out = new HttpBaseModel();
        try {
            JSONObject rlt = new JSONObject(result);
            // A missing or non-boolean success key counts as failure, so a body of {} is reported
            // as failed.
            boolean success = rlt.optBoolean("success", false);
            out.success = success;
            out.msg = rlt.optString("errorMessage");
            if (!success) {
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
            }
        } catch (JSONException e) {
            // Unparseable text still reaches the callback below, as a model with success false.
            e.printStackTrace();
            out.success = false;
        }
        if (callback != null) {
            callback.result(out);
        }
    }
    
    /**
     * onError reports an empty model.
     */
    @Override
    public void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (callback != null) {
            callback.result(model);
        }
    }
    
}
