/*
 * Turns a raw SessionUtils response into an HttpBaseModel for an event callback: the JSON's
 * success flag decides between a success model and one carrying an error code from ErrorHandler. A
 * parse failure and a transport error both report a model with nothing set, so the callback sees
 * them like a failure without a code. Every path calls the callback at most once and skips it when
 * it is null.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.EventCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求的结果回调监听器
 */
public final class GameEventListener implements SessionUtils.Callback {
    
    public final ResultCodeHost host;
    public final KPHttpResultCallback eventCallback;
    
    public GameEventListener(ResultCodeHost host, EventCallback eventCallback) {
        this.host = host;
        this.eventCallback = eventCallback;
    }
    
    /**
     * Only the outcome and the error code reach the callback; "data" is never read.
     */
    @Override
    public void onResponse(String result) {
        HttpBaseModel out = new HttpBaseModel();
        try {
            JSONObject rlt = new JSONObject(result);
            // A missing success key counts as false, so such an answer takes the error path.
            boolean success = rlt.optBoolean("success", false);
            if (!success) {
                // The error code comes from ErrorHandler with the flag false, and success is not
                // set on this path.
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
                if (eventCallback != null) {
                    eventCallback.result(out);
                }
                // The return keeps a failed result from also reaching the success report below.
                return;
            }
            // 导出成功结果
            out.success = success;
            if (eventCallback != null) {
                eventCallback.result(out);
            }
        } catch (JSONException e) {
            // A parse failure reports a new model with nothing set, so no error code reaches the
            // caller.
            e.printStackTrace();
            HttpBaseModel model = new HttpBaseModel();
            if (eventCallback != null) {
                eventCallback.result(model);
            }
        }
    }
    
    /**
     * onError reports a new model with nothing set.
     */
    @Override
    public void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (eventCallback != null) {
            eventCallback.result(model);
        }
    }
    
}
