/*
 * Reports the outcome of a session request to the stored callback. On failure it passes the
 * server's "errorCode" and "errorMessage" through unchanged instead of routing them through an
 * error handler. A true "success" delivers an EmptyResultModel with success true, while a false or
 * missing flag delivers an HttpBaseModel carrying that code and message. onError and invalid JSON
 * both deliver success false with an empty code and message.
 */
package tortetro.request;

import app.response.model.EmptyResultModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.SendSmsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCodeListener implements SessionUtils.Callback {

    public final ResultCodeHolder holder;
    public final KPHttpResultCallback callback;

    public ResultCodeListener(ResultCodeHolder holder, SendSmsCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        HttpBaseModel resModel = new HttpBaseModel();

        resModel.success = false;
        resModel.errorCode = "";
        resModel.msg = "";
        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        HttpBaseModel resModel = new EmptyResultModel();

        try {
            JSONObject jsonObject = new JSONObject(json);

            boolean success = jsonObject.optBoolean("success");
            // optString returns "" for absent keys, so a failure without details carries empty
            // strings.
            String errorCode = jsonObject.optString("errorCode");
            String errorMessage = jsonObject.optString("errorMessage");

            if (!success) {
                HttpBaseModel failModel = new HttpBaseModel();
                failModel.success = false;
                failModel.errorCode = errorCode;
                failModel.msg = errorMessage;
                if (callback != null) {
                    callback.result(failModel);
                }
                return;
            } else {
                resModel.success = true;
                if (callback != null) {
                    callback.result(resModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            resModel = new HttpBaseModel();

            resModel.success = false;
            resModel.errorCode = "";
            resModel.msg = "";
            if (callback != null) {
                callback.result(resModel);
            }
        }
    }
}
