/*
 * Wraps a caller's callback for the login overload with a showLoading flag. It runs the base
 * handling, hides the loading dialog, then forwards the model.
 */
package com.kp.sdk.mgr;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.ui.widget.KPLoading;

/**
 * @classname LoginFlagCallback
 * @description 可选择是否显示加载框的登录回调
 */
public final class LoginFlagCallback extends KPHttpResultCallback {

    public final KPHttpResultCallback callback;

    public LoginFlagCallback(KPHttpResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);

        // Called whether or not showLoading was true when the request started.
        KPLoading.getInstance().hide();

        if (callback != null) {
            callback.result(httpBaseModel);
        }
    }
}
