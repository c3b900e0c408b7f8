/*
 * Wraps the handler given for this check, so every answer, success or not, first closes the shared
 * KPLoading dialog and then reaches the caller. The empty base result step runs before both, and
 * the handler is set once.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.ui.widget.KPLoading;

/**
 * @classname SensitiveCallback
 * @description 敏感词检测回调
 */
public final class SensitiveCallback extends KPHttpResultCallback {

    public final KPHttpResultCallback callback;

    public SensitiveCallback(KPHttpResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Hides the loading dialog before forwarding, so it closes even when the caller's callback is
     * null or throws.
     */
    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);

        KPLoading.getInstance().hide();

        if (callback != null) {
            callback.result(httpBaseModel);
        }
    }
}
