/*
 * Parses a sensitive-word check reply into a ProductListModel for the stored callback. When the
 * "success" flag is true, the model is filled from the data object. A false flag, onError and
 * invalid JSON each deliver a plain HttpBaseModel without setting success.
 */
package tortetro.request;

import app.response.model.ProductListModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.SensitiveCallback;
import com.kp.sdk.utils.KPStrUtil;
import beltalin.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensitiveWordListener implements SessionUtils.Callback {

    public final SensitiveResponseHolder holder;
    public final KPHttpResultCallback callback;

    public SensitiveWordListener(SensitiveResponseHolder holder, SensitiveCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        HttpBaseModel resModel = new HttpBaseModel();

        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        ProductListModel resModel = new ProductListModel();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-boolean "success" reads as false and takes the failure branch.
            boolean success = jsonObject.optBoolean("success", false);

            if (!success) {
                // The callback receives a separate default HttpBaseModel that carries the error
                // code.
                HttpBaseModel failModel = new HttpBaseModel();
                failModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                if (callback != null) {
                    callback.result(failModel);
                }
                return;
            }

            resModel.success = success;
            JSONObject dataObj = jsonObject.optJSONObject("data");

            // Mapping: hasSensitive goes to available, text goes to title, and words goes to tags.
            // Without a data object they keep their defaults.
            if (dataObj != null) {
                // A missing hasSensitive reads as false, and a missing text reads as an empty
                // string.
                resModel.available = dataObj.optBoolean("hasSensitive");
                resModel.title = dataObj.optString("text");
                // optJSONArray returns null for an absent or non-array "words" key, and that null
                // is what jsonArrayToList receives.
                resModel.tags = KPStrUtil.jsonArrayToList(dataObj.optJSONArray("words"));
            }

            if (callback != null) {
                callback.result(resModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            HttpBaseModel failModel = new HttpBaseModel();
            if (callback != null) {
                callback.result(failModel);
            }
        }
    }
}
