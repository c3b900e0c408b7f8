/*
 * Extracts upload storage details from a JSON response into an ExtraInfoModel and passes it to the
 * callback. On success, storage goes into code, uploadUrl into extra and url into remark. On
 * failure the model is sent with only an error code. Parse errors and onError send a plain
 * HttpBaseModel instead.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.response.model.ExtraInfoModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StorageInfoListener implements SessionUtils.Callback {
    
    public final StorageInfoHost infoHost;
    public final KPHttpResultCallback callback;
    /**
     * Holds the request parameters given at construction; onResponse looks up only their path key.
     */
    public final Map params;
    
    public StorageInfoListener(StorageInfoHost infoHost, ImageUploadCallback callback, HashMap params) {
        this.infoHost = infoHost;
        this.callback = callback;
        this.params = params;
    }
    
    @Override
    public void onResponse(String result) {
        ExtraInfoModel out = new ExtraInfoModel();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            // The early return keeps a failed response from also going through the success path
            // and being sent twice.
            if (!success) {
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
                if (callback != null) {
                    callback.result(out);
                }
                return;
            }
            // 导出成功结果
            out.success = true;
            JSONObject data = rlt.optJSONObject("data");
            if (data != null) {
                // With data {"storage":2,"uploadUrl":"u","url":"v"}, the model gets code 2, extra
                // u and remark v; missing keys give 0 or empty strings.
                out.code = data.optInt("storage");
                out.extra = data.optString("uploadUrl");
                out.remark = data.optString("url");
            }
            if (params != null && params.get("path") != null) {
                String.valueOf(params.get("path"));
            }
            if (callback != null) {
                callback.result(out);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is reported as a base model rather than the
            // ExtraInfoModel.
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
