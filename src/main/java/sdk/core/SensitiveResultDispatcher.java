/*
 * Converts a sensitive-check result into a KPSensitiveResponse for the caller's callback, and does
 * nothing when that callback is null.
 */
package sdk.core;

import app.response.model.ProductListModel;

import com.kp.sdk.callback.KPSensitiveCallback;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPSensitiveResponse;

/**
 * 敏感检查结果分发器
 */
public final class SensitiveResultDispatcher {

    public static SensitiveResultDispatcher instance;

    /**
     * 分发敏感检查结果
     * @param response 敏感检查结果，可能为 null
     * @param callback 用户回调 KPSensitiveCallback
     */
    public static void dispatch(ProductListModel response, KPSensitiveCallback callback) {
        KPSensitiveResponse sensitiveResponse = new KPSensitiveResponse();
        if (callback != null) {
            // A null result counts as success with no sensitive content and empty text; words
            // stays unset.
            if (response == null) {
                sensitiveResponse.setStatus(KPResponse.SUCCESS);
                sensitiveResponse.hasSensitive = false;
                sensitiveResponse.text = "";
            } else {
                // title becomes text, available becomes hasSensitive and tags becomes words, with
                // the status taken from the result's success flag.
                sensitiveResponse.setStatus(response.success ? KPResponse.SUCCESS : KPResponse.FAIL);
                sensitiveResponse.text = response.title;
                sensitiveResponse.hasSensitive = response.available;
                sensitiveResponse.words = response.tags;
            }
            callback.result(sensitiveResponse);
        }
    }
}
