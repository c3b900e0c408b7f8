/*
 * Reports whether a request succeeded by turning its JSON response into an HttpBaseModel. The
 * model holds the success flag, errorMessage and, on failure, an error code. Both paths through
 * onResponse end in a single callback call after the try block, and onError sends a fresh model.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.PushRegisterCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusMessageListener implements SessionUtils.Callback {
    
    public final StatusMessageHost host;
    public final KPHttpResultCallback callback;
    
    public StatusMessageListener(StatusMessageHost host, PushRegisterCallback callback) {
        this.host = host;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String result) {
        HttpBaseModel out = new HttpBaseModel();
        try {
            JSONObject rlt = new JSONObject(result);
            // An absent or non-boolean success reads as false, so {"errorMessage":"x"} yields a
            // failed model with msg x.
            boolean success = rlt.optBoolean("success", false);
            out.success = success;
            out.msg = rlt.optString("errorMessage");
            if (!success) {
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
            }
        } catch (JSONException e) {
            // Unparseable text is still delivered below, as a model with success false.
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
