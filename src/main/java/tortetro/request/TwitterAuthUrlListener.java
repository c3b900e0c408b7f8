/*
 * Reads an authorization URL from a JSON response and delivers it as the token of a TokenModel.
 * Every failure instead delivers a plain HttpBaseModel with success set to false and no error
 * code. That covers a false success flag, text that does not parse, and onError.
 */
package tortetro.request;

import app.response.model.TokenModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import tortetro.twitterauth.TwitterAuthResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterAuthUrlListener implements SessionUtils.Callback {
    
    public final UrlRequestHost host;
    public final KPHttpResultCallback callback;
    
    public TwitterAuthUrlListener(UrlRequestHost host, TwitterAuthResultCallback callback) {
        this.host = host;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String result) {
        TokenModel out = new TokenModel();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            if (!success) {
                // No error code is read from the response on this path; the callback only learns
                // that the request failed.
                HttpBaseModel model = new HttpBaseModel();
                model.success = false;
                if (callback != null) {
                    callback.result(model);
                }
                return;
            }
            // 导出成功结果
            out.success = success;
            JSONObject data = rlt.optJSONObject("data");
            // data must be a JSON object here, because it is read without a null check. A missing
            // url gives an empty token.
            out.token = data.optString("url");
            if (callback != null) {
                callback.result(out);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HttpBaseModel model = new HttpBaseModel();
            model.success = false;
            if (callback != null) {
                callback.result(model);
            }
        }
    }
    
    /**
     * onError always reports a failed model.
     */
    @Override
    public void onError() {
        // success is set explicitly so every failure path reports the same false flag.
        HttpBaseModel model = new HttpBaseModel();
        model.success = false;
        if (callback != null) {
            callback.result(model);
        }
    }
    
}
