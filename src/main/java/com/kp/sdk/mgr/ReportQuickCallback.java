/*
 * Completes a quick report. After the base handling it hides the loading dialog shown by
 * requestReportQuick. The owning KPHttpMgr then turns the model into a KPResponse for the caller's
 * KPBaseCallback.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.ui.widget.KPLoading;

/**
 * @classname ReportQuickCallback
 * @description 快捷上报回调，关闭加载框并通知上报结果
 */
public final class ReportQuickCallback extends KPHttpResultCallback {

    public final KPHttpMgr owner;
    public final KPBaseCallback callback;

    public ReportQuickCallback(KPHttpMgr owner, KPBaseCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);
        KPLoading.getInstance().hide();

        // The owner maps a null or failed model to FAIL and skips a null callback.
        owner.notifyReportQuickResult(callback, httpBaseModel);
    }
}
