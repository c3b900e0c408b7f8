/*
 * Posts an ad reward record to the server's /ad/record/add endpoint and turns the JSON reply into
 * an HttpBaseModel for the caller. SessionUtils.runInBackground receives the URL and params and
 * answers through onResponse with the body or through onError, and each of these paths ends in
 * callback or fail.
 */
package com.kp.sdk.http.request;

import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.utils.KPStrUtil;

import java.util.Map;

import tortetro.config.ServerUrl;

import app.util.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KPAdRewardRequest
{
    public KPAdRewardRequest()
    {
    }

    /**
     * Skips delivery when no callback was supplied, so callers may pass null.
     */
    private void callback(KPHttpResultCallback resultCallback, HttpBaseModel baseModel)
    {
        if (resultCallback != null)
        {
            resultCallback.result(baseModel);
        }
    }

    /**
     * Replaces a null model with a fresh HttpBaseModel, so the result callback never receives null
     * on failure.
     */
    private void fail(KPHttpResultCallback resultCallback, HttpBaseModel baseModel)
    {
        callback(resultCallback, baseModel == null ? new HttpBaseModel() : baseModel);
    }

    public void request(Map<String, Object> params, KPHttpResultCallback callback)
    {
        String api = ServerUrl.buildUrl("/ad/record/add");
        SessionUtils.runInBackground(new SessionUtils.Callback()
        {
            @Override
            public void onResponse(String response)
            {
                HttpBaseModel httpBaseModel = new HttpBaseModel();
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing success key counts as false, so a reply without it takes the
                    // failure path.
                    boolean success = jsonObject.optBoolean("success", false);

                    if (!success)
                    {
                        String errorCode = jsonObject.optString("errorCode");
                        // error code E1122 forces the app to exit
                        if (!KPStrUtil.isEmpty(errorCode) && "E1122".equalsIgnoreCase(errorCode))
                        {
                            KPSDK.exitApp();
                        }
                        // If exitApp returns, the error code is still handed to the callback
                        // through fail.
                        httpBaseModel.errorCode = errorCode;
                        KPAdRewardRequest.this.fail(callback, httpBaseModel);
                        return;
                    }
                    httpBaseModel.success = success;

                    KPAdRewardRequest.this.callback(callback, httpBaseModel);
                }
                catch (JSONException excp)
                {
                    // Malformed JSON is printed and reported as a failure with an empty model.
                    excp.printStackTrace();
                    KPAdRewardRequest.this.fail(callback, null);
                }
            }

            @Override
            public void onError()
            {
                KPAdRewardRequest.this.fail(callback, null);
            }
        }, api, params);
    }
}
