package tortetro.request;

import beltalin.ErrorHandler;
import app.response.model.RetryModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.FeedbackNoticeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a RetryModel whose count is taken from "data.count".
 */
public final class CountListener implements SessionUtils.Callback {

    public final CountHost countHost;
    public final KPHttpResultCallback eventCallback;

    public CountListener(CountHost countHost, FeedbackNoticeCallback eventCallback) {
        this.countHost = countHost;
        this.eventCallback = eventCallback;
    }

    @Override
    public void onResponse(String result) {
        RetryModel out = new RetryModel();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            if (!success) {
                // Failures carry ErrorHandler's code and leave count unset.
                out.errorCode = ErrorHandler.handleErrorCode(rlt, false);
                if (eventCallback != null) {
                    eventCallback.result(out);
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
            if (eventCallback != null) {
                eventCallback.result(out);
            }
        } catch (JSONException e) {
            // A parse failure reports a plain HttpBaseModel instead of a RetryModel.
            e.printStackTrace();
            HttpBaseModel model = new HttpBaseModel();
            if (eventCallback != null) {
                eventCallback.result(model);
            }
        }
    }

    /**
     * onError reports a plain HttpBaseModel.
     */
    @Override
    public void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (eventCallback != null) {
            eventCallback.result(model);
        }
    }
}
