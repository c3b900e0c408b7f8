/*
 * Reads a count from a JSON response and reports it to the callback as a RetryModel. If the
 * success flag is false, the method returns early with only an error code set. On success it
 * copies data.count. Unparseable text and onError both report a plain HttpBaseModel instead of a
 * RetryModel.
 */
package tortetro.request;

import beltalin.ErrorHandler;
import app.response.model.RetryModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.FeedbackNoticeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class CountListener implements SessionUtils.Callback {

    public final CountHost countHost;
    public final KPHttpResultCallback callback;

    public CountListener(CountHost countHost, FeedbackNoticeCallback callback) {
        this.countHost = countHost;
        this.callback = callback;
    }

    @Override
    public void onResponse(String result) {
        // The RetryModel is filled differently on each path and is sent from inside the try block,
        // so each branch makes its own callback call.
        RetryModel out = new RetryModel();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            // The failure path sends the model without setting success or count. The return keeps
            // the success path from running and sending a second model.
            if (!success) {
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
                if (callback != null) {
                    callback.result(out);
                }
                return;
            }
            // 导出成功结果
            out.success = success;
            if (success) {
                JSONObject data = rlt.optJSONObject("data");
                // count is 0 when the data object or the key is absent or not numeric.
                if (data != null) {
                    out.count = data.optInt("count");
                }
            }
            if (callback != null) {
                callback.result(out);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object lands here. The callback then gets a base model
            // rather than the RetryModel, so it carries no count field.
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
