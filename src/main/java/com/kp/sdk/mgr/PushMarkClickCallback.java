/*
 * Forwards the push click-mark result to the caller after the base handling. There is no dialog to
 * hide.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * @classname PushMarkClickCallback
 * @description 推送点击回调
 */
public final class PushMarkClickCallback extends KPHttpResultCallback {

    public final KPHttpResultCallback callback;

    public PushMarkClickCallback(KPHttpResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);

        // A null inner callback means the result is not passed on.
        if (callback != null) {
            callback.result(httpBaseModel);
        }
    }
}
