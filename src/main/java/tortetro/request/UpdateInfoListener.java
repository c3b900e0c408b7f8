/*
 * Turns an update-check JSON response into a CheckResponse saying whether and how the app should
 * update, then passes it to the callback. When the success flag is false, the method copies the
 * raw errorCode and, for code E1122, calls KPSDK.exitApp before reporting. On success it copies
 * the flags, texts, download URL and per-key localized texts from data. Parse errors and onError
 * report a plain HttpBaseModel instead.
 */
package tortetro.request;

import app.response.model.CheckResponse;
import app.util.SessionUtils;
import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.VersionCallback;
import com.kp.sdk.utils.KPStrUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新策略获取监听器
 */
public final class UpdateInfoListener implements SessionUtils.Callback {
    
    public final UpdateInfoHost infoHost;
    public final KPHttpResultCallback callback;
    
    public UpdateInfoListener(UpdateInfoHost infoHost, VersionCallback callback) {
        this.infoHost = infoHost;
        this.callback = callback;
    }
    
    @Override
    public void onResponse(String result) {
        CheckResponse out = new CheckResponse();
        try {
            JSONObject rlt = new JSONObject(result);
            boolean success = rlt.optBoolean("success", false);
            if (!success) {
                // The error code is read as raw text from the body rather than through
                // ErrorHandler, so it is passed on exactly as sent.
                String errorCode = rlt.optString("errorCode");
                // 错误码 E1122 时直接退出应用
                if (!KPStrUtil.isEmpty(errorCode) && "E1122".equalsIgnoreCase(errorCode)) {
                    // The match ignores case, so e1122 also exits. If exitApp returns, the code
                    // below still sets errorCode and sends the model.
                    KPSDK.exitApp();
                }
                out.errorCode = errorCode;
                if (callback != null) {
                    callback.result(out);
                }
                return;
            }
            // 导出成功结果
            out.success = success;
            // data must be a JSON object on the success path, since its fields are read without a
            // null check.
            JSONObject data = rlt.optJSONObject("data");
            // Each value read here falls back to an empty string or false when its key is absent.
            out.msg = data.optString("msg", "");
            // 需要更新
            out.shouldUpdate = data.optBoolean("needUpdate", false);
            // 强制更新
            out.forced = data.optBoolean("forceUpdate", false);
            
            // These three reads do not change the model; only the fields assigned to out reach the
            // callback.
            data.optInt("updateType", 0);
            data.optString("latestVersion", "");
            data.optString("minSupportVersion", "");
            // 更新文案
            out.title = data.optString("title", "");
            out.desc = data.optString("content", "");
            // 按钮文本
            out.okText = data.optString("confirmText", "");
            out.cancelText = data.optString("cancelText", "");
            // 更新链接
            out.downloadUrl = data.optString("downloadUrl", "");
            // 国际化处理
            out.localizedTexts = new HashMap<>();
            // localizedTexts is a new map on every success, so it stays empty when i18n is absent.
            JSONObject i18n = data.optJSONObject("i18n");
            if (i18n != null) {
                Iterator<String> keys = i18n.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys whose value is not an object are skipped. For example, i18n
                    // {"en":{"title":"Hi"},"x":1} gives one entry, en, with title Hi and the other
                    // texts empty.
                    JSONObject object = i18n.optJSONObject(key);
                    if (object != null) {
                        CheckResponse.LocalizedText text = new CheckResponse.LocalizedText();
                        text.title = object.optString("title", "");
                        text.desc = object.optString("content", "");
                        text.okText = object.optString("confirmText", "");
                        text.cancelText = object.optString("cancelText", "");
                        out.localizedTexts.put(key, text);
                    }
                }
            }
            if (callback != null) {
                callback.result(out);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is reported as a plain HttpBaseModel rather than a
            // CheckResponse.
            e.printStackTrace();
            HttpBaseModel model = new HttpBaseModel();
            if (callback != null) {
                callback.result(model);
            }
        }
    }
    
    /**
     * onError also reports a plain HttpBaseModel.
     */
    @Override
    public void onError() {
        HttpBaseModel model = new HttpBaseModel();
        if (callback != null) {
            callback.result(model);
        }
    }
    
}
