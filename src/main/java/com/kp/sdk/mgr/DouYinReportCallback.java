/*
 * Wraps the handler given for this request, so the parsed answer passes through this final result
 * and then reaches that handler unchanged. The handler is fixed at construction, readable as a
 * public field, and may be null.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * @classname DouYinReportCallback
 * @description 获取抖音授权开启状态的回调
 */
public final class DouYinReportCallback extends KPHttpResultCallback {

    public final KPHttpResultCallback callback;

    public DouYinReportCallback(KPHttpResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the base handling, then forwards the same model to the caller's callback. A null
     * callback is skipped.
     */
    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);

        if (callback != null) {
            callback.result(httpBaseModel);
        }
    }
}
