/*
 * Checks the success flag of a JSON response and reports the outcome to the callback. The model is
 * an EmptyStatusModel held through the HttpBaseModel type. On failure the method sets an error
 * code and returns early; on success it marks the model successful. Parse errors and onError
 * report a plain HttpBaseModel instead.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.response.model.EmptyStatusModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求的结果回调监听器
 */
public final class IdResultListener implements SessionUtils.Callback {
    
    public final IdResultHost resultHost;
    public final KPHttpResultCallback callback;
    
    public IdResultListener(IdResultHost resultHost, ReportQuickCallback callback) {
        this.resultHost = resultHost;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String result) {
        HttpBaseModel out = new EmptyStatusModel();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            // Only errorCode is set on the model before it is sent. The return keeps the success
            // branch from sending it again.
            if (!success) {
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
                if (callback != null) {
                    callback.result(out);
                }
                return;
            }
            // 导出成功结果
            out.success = true;
            // The model sent on success carries no data from the response beyond the success flag.
            JSONObject data = rlt.optJSONObject("data");
            if (data != null) {
                data.optString("id");
            }
            if (callback != null) {
                callback.result(out);
            }
        } catch (JSONException e) {
            // Text that does not parse as a JSON object reaches the callback as a plain
            // HttpBaseModel rather than the EmptyStatusModel.
            e.printStackTrace();
            HttpBaseModel model = new HttpBaseModel();
            if (callback != null) {
                callback.result(model);
            }
        }
    }
    
    /**
     * onError reports a plain HttpBaseModel.
     */
    @Override
    public void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (callback != null) {
            callback.result(model);
        }
    }
    
}
